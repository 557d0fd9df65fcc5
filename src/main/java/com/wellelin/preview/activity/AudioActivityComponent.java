package com.wellelin.preview.activity;

import codegen.OriginatingElement;
import components.ActivityComponent;
import dagger.hilt.InstallIn;
import injection.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = AudioActivity.class
)
public interface AudioActivityComponent {
    /**
     * Called from Hilt_AudioActivity.inject, at most once per activity instance.
     */
    void injectAudioActivity(AudioActivity audioActivity);
}
