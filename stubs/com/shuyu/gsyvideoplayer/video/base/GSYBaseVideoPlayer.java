// Stand-in for GSYVideoPlayer (not served on Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the full-window copy of a player while one shows. */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    GSYVideoPlayer fullWindow;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The full-window copy while one shows, else null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return fullWindow;
    }
}
