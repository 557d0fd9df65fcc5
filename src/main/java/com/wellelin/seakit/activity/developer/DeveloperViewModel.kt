/*
 * Turns repository records into a paged list of developer tools grouped by their enable flag, and
 * routes user actions from the screen. The data flow maps each record to an item and inserts a
 * separator between neighbours. Each read of data calls createPagingFlow again, so it builds a new
 * flow. onAction handles two kinds of action: the debug switch change and a tool click. Clicks
 * open screens either directly or through SeaKitConfig providers. The switch handler writes
 * preferences, may clear the repository, and then sends a UiEvent through the channel that state
 * exposes.
 */
package com.wellelin.seakit.activity.developer

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import androidx.preference.PreferenceManager
import com.wellelin.seakit.activity.appinfo.AppInfoActivity
import com.wellelin.seakit.activity.dns.DnsActivity
import com.wellelin.seakit.activity.logcat.LogcatActivity
import com.wellelin.seakit.activity.request.RequestActivity
import com.wellelin.seakit.activity.weaknet.WeakNetActivity
import com.wellelin.seakit.activity.webrecord.WebRecordActivity
import com.wellelin.seakit.constant.ProgramType
import com.wellelin.seakit.constant.SeaKitConfig
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DeveloperViewModel(mRepository: DeveloperRepository) : ViewModel() {
    private val repository = mRepository
    /**
     * The channel is buffered, so sends from developerChange and the scan callback suspend only
     * once the buffer is full. receiveAsFlow hands each event to a single collector rather than
     * replaying it to every collector.
     */
    private val eventChannel = Channel<UiEvent>(Channel.BUFFERED)
    private val stateFlow = eventChannel.receiveAsFlow()

    /**
     *  数据流
     * 将获取的原始数据转化为[DeveloperItem]数据
     * 并根据enable字段对数据进行分组（在第一个item之前以及enable不同的两组之间插入PlaceholderItem，其余位置插入DefaultItem）
     */
    val data: Flow<PagingData<DeveloperItem>>
        get() = repository.createPagingFlow().map { pagingData ->
            pagingData.map { DeveloperItem.Item(it) }
        }.map { pagingData ->
            pagingData.insertSeparators { before, after ->
                when {
                    // A null before marks the start of the list, so a placeholder always heads the
                    // first group. For enable values true, true, false the result is: placeholder,
                    // true, default, true, placeholder, false, then the trailing default from the
                    // last branch.
                    before == null -> {
                        DeveloperItem.PlaceholderItem()
                    }
                    after != null -> {
                        //存在即对比enable是否相等，不相等代表两个是不同的组，返回DeveloperItem.PlaceholderItem()才准确
                        if (before.bean.enable != after.bean.enable) {
                            DeveloperItem.PlaceholderItem()
                        } else {
                            DeveloperItem.DefaultItem()
                        }
                    }
                    else -> {
                        // This branch is reached after the last item, where before is set and
                        // after is null, so the list ends with a DefaultItem rather than a
                        // placeholder.
                        DeveloperItem.DefaultItem()
                    }
                }
            }
        }


    val state: Flow<UiEvent>
        get() = stateFlow

    fun onAction(action: DeveloperEvent) {
        when (action) {
            is DeveloperEvent.DeveloperChange -> {
                val context = action.context
                developerChange(context, action.isChecked)
            }
            is DeveloperEvent.ItemClicked -> {
                val context = action.context
                // The type string picks the tool. A string that matches no branch is ignored and
                // no event is sent.
                when (action.type) {
                    "app_env" -> {
                        SeaKitConfig.instance.providers.openActivity(context)
                    }
                    "app_log" -> {
                        openAppLog(context)
                    }
                    "mini_program_log" -> {
                        openMiniProgramLog(context)
                    }
                    "net_diagnosis" -> {
                        openNetDiagnosis(context)
                    }
                    "app_request" -> {
                        openAppRequest(context)
                    }
                    "dns" -> {
                        DnsActivity.start(context)
                    }
                    "scan" -> {
                        gotoScan(context)
                    }
                    "mock_location" -> {
                        mockLocation(context)
                    }
                    "h5_viewer" -> {
                        openWebRecord(context)
                    }
                    "app_info" -> {
                        AppInfoActivity.start(context)
                    }
                    "mock_weak_net" -> {
                        openWeakNet(context)
                    }
                    "mini_program_request" -> {
                        openMiniProgramRequest(context)
                    }
                }
            }
        }
    }

    /**
     * 保存调试开关状态，关闭时同时关闭各类型的请求调试，然后发出Idle事件
     */
    private fun developerChange(context: Context, isChecked: Boolean) {
        // The work runs in viewModelScope because clearAll and send both suspend. The coroutine is
        // cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("debug_mode", isChecked)
                .apply()
            if (!isChecked) {
                //监听关闭后，需要将调试模式关闭
                ProgramType.values().forEach {
                    // The key is the program source followed by "_request_debug". The same key is
                    // written both to preferences and to the in-memory debugSettings map, so the
                    // two copies of the flag agree.
                    val request_debug_key =
                        it.source + "_request_debug"
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean(request_debug_key, false)
                        .apply()
                    //将全局调试设置修改为false
                    SeaKitConfig.instance.debugSettings[request_debug_key] = false
                }
                // The empty collect drives the clearAll flow to completion before moving on, so
                // the repository is emptied before Idle is sent.
                repository.clearAll().collect {}
            }
            // Idle is sent whether the switch was turned on or off, after all the preference edits
            // above have been applied.
            eventChannel.send(UiEvent.Idle)
        }
    }

    private fun openWebRecord(context: Context) {
        context.startActivity(Intent(context, WebRecordActivity::class.java))
    }

    private fun openAppLog(context: Context) {
        val intent = Intent(context, LogcatActivity::class.java)
        // The app variants tag the LogcatActivity or RequestActivity intent with the APP source
        // under "type". The mini-program variants below instead hand a plain intent to the
        // providers.
        intent.putExtra("type", ProgramType.APP.source)
        context.startActivity(intent)
    }

    private fun mockLocation(context: Context) {

    }

    private fun openWeakNet(context: Context) {
        context.startActivity(Intent(context, WeakNetActivity::class.java))
    }

    private fun openNetDiagnosis(context: Context) {
        // Passes true, followed by the agreement state, domains, apis and mail service read from
        // SeaKitConfig, to the provider's startActivity.
        SeaKitConfig.instance.providers.startActivity(
            context,
            true,
            SeaKitConfig.instance.agreed,
            SeaKitConfig.instance.domains,
            SeaKitConfig.instance.apis,
            SeaKitConfig.instance.mailService
        )
    }

    private fun openMiniProgramLog(context: Context) {
        SeaKitConfig.instance.providers.openLogcatActivity(
            context,
            Intent(
                context,
                LogcatActivity::class.java
            )
        )
    }

    private fun openMiniProgramRequest(context: Context) {
        SeaKitConfig.instance.providers.openRequestActivity(
            context,
            Intent(
                context,
                RequestActivity::class.java
            )
        )
    }

    private fun openAppRequest(context: Context) {
        val intent = Intent(context, RequestActivity::class.java)
        intent.putExtra("type", ProgramType.APP.source)
        context.startActivity(intent)
    }

    private fun gotoScan(context: Context) {
        SeaKitConfig.instance.providers.openScanningActivity(
            context,
            { data, _ ->
                viewModelScope.launch {
                    // The scan callback ignores its second argument and reports only the returned
                    // data, as a toast. launch is needed because send suspends.
                    eventChannel.send(UiEvent.ShowToast("返回扫描结果：${data}"))
                }
            }
        )
    }

}
