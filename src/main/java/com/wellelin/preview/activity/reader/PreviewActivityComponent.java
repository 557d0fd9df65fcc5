/*
 * Hilt entry point in the activity component used to inject the fields of a PreviewActivity.
 */
package com.wellelin.preview.activity.reader;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = PreviewActivity.class
)
public interface PreviewActivityComponent {
    /**
     * The only caller here is Hilt_PreviewActivity.inject(), which runs it at most once per
     * instance.
     */
    void injectPreviewActivity(PreviewActivity previewActivity);
}
