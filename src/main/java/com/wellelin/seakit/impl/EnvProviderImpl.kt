package com.wellelin.seakit.impl

import android.content.Context
import com.wellelin.seakit.activity.appinfo.AppInfoActivity
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.interfaces.IEnvProvider
import service.ServiceProvider

/**
 * 运行环境实现类: the environment page is the app info list, to which getCommonInfo adds the
 * toolkit's own settings.
 */
@ServiceProvider(IEnvProvider::class)
internal class EnvProviderImpl : IEnvProvider {
    override fun openActivity(context: Context) {
        AppInfoActivity.start(context)
    }

    override fun getCommonInfo(): Map<String, String> = SeaKitConfig.instance.run {
        linkedMapOf(
            "运行环境" to "",
            "域名" to domains.orEmpty().joinToString("\n"),
            "隐私协议" to agreed.toString(),
            "请求捕获默认" to defaultDebug.toString(),
        )
    }
}
