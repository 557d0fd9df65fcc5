/*
 * Clickable text span drawn in a fixed color with no underline; a click sends its url and optional
 * label to the WebRouter resolved from the session's link service path.
 */
package com.wellelin.common.utils;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.bridge.WebRouter;

import com.wellelin.base.utils.UtilsKt;
import com.wellelin.common.constant.UserSession;

public class LinkSpan extends ClickableSpan {
    int color;
    String label;
    String url;

    /**
     * This form leaves url null, so clicks on the span do nothing.
     */
    public LinkSpan(int color) {
        this.color = color;
    }

    public LinkSpan(int color, String url) {
        this.color = color;
        this.url = url;
    }

    public LinkSpan(int color, String label, String url) {
        this.color = color;
        this.label = label;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(url)) return;
        WebRouter webRouter = (WebRouter) UtilsKt.resolveRouter(UserSession.INSTANCE.getLinkServicePath());
        // A null router makes the click a no-op; a null or empty label is sent as an empty string.
        if (webRouter != null) {
            webRouter.clickedLink(widget.getContext(), TextUtils.isEmpty(label) ? "" : label, url, true, null);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(color);
        textPaint.setUnderlineText(false);
    }
}
