package service

import android.content.Context
import android.content.Intent
import com.wellelin.seakit.activity.web.WebActivity
import com.wellelin.web.bean.LinkBean
import com.wellelin.web.provider.ProcessLinkInterface
import com.wellelin.web.utils.LinkHandler

/**
 * The app's link handling behind LinkHandler: web pages open in the in-app WebActivity, app
 * schemes in the app that owns them. Whitelisted http links and the app's own scheme have no
 * native page here, so they are left to the caller.
 */
class WebService : ProcessLinkInterface {

    override fun processLinkBean(context: Context, linkBean: LinkBean): Boolean {
        if (linkBean.link.isEmpty()) return false
        context.startActivity(
            Intent(context, WebActivity::class.java)
                .putExtra("LINK", linkBean.link)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        return true
    }

    override fun processHttpLink(context: Context, url: String, params: Map<String, String>?): Boolean = false

    override fun processAppScheme(context: Context, url: String, map: Map<String, String>?): Boolean =
        LinkHandler.openExternalApp(context, url)

    override fun processCustomScheme(context: Context, url: String, map: Map<String, String>?): Boolean = false
}
