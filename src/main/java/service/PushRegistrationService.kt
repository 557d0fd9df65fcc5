package service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/** Router service "/module_push/JPushService": the push registration id, if registered. */
interface PushRegistrationService : IProvider {
    fun getRegistrationId(context: Context): String?
}
