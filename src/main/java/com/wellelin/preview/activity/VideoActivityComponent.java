/*
 * Hilt entry point in the activity component that injects the fields of a VideoActivity.
 */
package com.wellelin.preview.activity;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = VideoActivity.class
)
public interface VideoActivityComponent {
    /**
     * Invoked from Hilt_VideoActivity.inject(), which guards against repeat calls.
     */
    void injectVideoActivity(VideoActivity videoActivity);
}
