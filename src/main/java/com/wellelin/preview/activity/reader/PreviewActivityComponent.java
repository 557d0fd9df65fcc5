package com.wellelin.preview.activity.reader;

import codegen.OriginatingElement;
import components.ActivityComponent;
import dagger.hilt.InstallIn;
import injection.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = PreviewActivity.class
)
public interface PreviewActivityComponent {
    /**
     * Called from Hilt_PreviewActivity.inject, at most once per activity instance.
     */
    void injectPreviewActivity(PreviewActivity previewActivity);
}
