package com.wellelin.scan.provider

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter的扫描模块接口
 */
interface IScanService: IProvider {

    /**
     * @param mlKit 是否优先使用Google的MLKit
     * @param canContinuousScan 是否连续扫描(开启后震动与声音效果可能会失效)
     * @param scanType 线程模式，针对PDA扫描时，放在主线程可以监听监听键盘事件，放在后台监听广播扫码事件
     * @param isMulti 是否允许多码扫描
     * @param maxCount 多码扫描时，最大扫描数量(负数不生效)
     * @param interval 连续扫描时，扫描间隔(单位毫秒)
     * @param onlyFromCamera 是否只允许相机扫码(true时将禁止激活PDA输入)
     * @param rawResult 是否返回扫描的原始字符串内容
     * @param canModify 是否允许手动修改和输入扫描结果值
     * @param showQty 是否显示数量(开启后可录入扫描的数量)
     * @param canResult 是否允许结果回传
     */
    fun startScanningActivity(
        context: Context,
        isMulti: Boolean = true,
        @ScanType scanType: Int = ScanType.SCAN_TYPE_DEFAULT,
        rawResult: Boolean = false,
        canContinuousScan: Boolean = false,
        canModify: Boolean = false,
        showQty: Boolean = false,
        maxCount: Int = -1,
        interval: Long = 300,
        onlyFromCamera: Boolean = false,
        canResult: Boolean = false,
        mlKit: Boolean = true
    )

    /**
     * 打开网页
     * @param canGotoWeb 是否识别处文本中的URL并打开
     */
    fun processScanResult(context: Context, result: String, canGotoWeb: Boolean = true)

}
