/*
 * Hilt entry point in the activity component through which an AudioActivity receives its injected
 * fields.
 */
package com.wellelin.preview.activity;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = AudioActivity.class
)
public interface AudioActivityComponent {
    /**
     * Called at most once per activity, from Hilt_AudioActivity.inject().
     */
    void injectAudioActivity(AudioActivity audioActivity);
}
