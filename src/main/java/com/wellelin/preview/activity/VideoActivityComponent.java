package com.wellelin.preview.activity;

import codegen.OriginatingElement;
import components.ActivityComponent;
import dagger.hilt.InstallIn;
import injection.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = VideoActivity.class
)
public interface VideoActivityComponent {
    /**
     * Called from Hilt_VideoActivity.inject, at most once per activity instance.
     */
    void injectVideoActivity(VideoActivity videoActivity);
}
