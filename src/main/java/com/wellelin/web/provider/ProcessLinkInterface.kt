/*
 * Hooks that LinkHandler asks before its own routing; a true return means the implementation has
 * consumed the link, and LinkHandler stops there.
 */
package com.wellelin.web.provider

import android.content.Context
import com.wellelin.web.bean.LinkBean

interface ProcessLinkInterface {

    /**
     * A true return stops openLink from starting WebActivity for a link that handleLink left
     * unhandled.
     */
    fun processLinkBean(context: Context, linkBean: LinkBean):Boolean

    fun processHttpLink(context: Context, url: String, params: Map<String,String>?):Boolean

    fun processAppScheme(context: Context, url: String,map:Map<String,String>?):Boolean

    fun processCustomScheme(context: Context, url: String,map:Map<String,String>?):Boolean

}
