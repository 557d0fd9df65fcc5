/*
 * Hilt entry point in the activity component; Hilt_FeedbackActivity casts its generated component
 * to this interface and calls injectActivity to fill FeedbackActivity's fields.
 */
package com.wellelin.common.activity.feedback;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = FeedbackActivity.class)
public interface FeedbackActivityInjector {

  /**
   * Injects the {@link FeedbackActivity} dependencies.
   */
  void injectActivity(FeedbackActivity activity);
}
