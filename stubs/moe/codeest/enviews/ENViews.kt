// Stand-in for ENViews (not served on Maven Central): plain views for the player's loading and play buttons.
package moe.codeest.enviews

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ENDownloadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

class ENPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
