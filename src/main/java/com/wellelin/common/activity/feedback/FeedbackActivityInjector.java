package com.wellelin.common.activity.feedback;

import bb.e_2;

@e_2
@dagger.hilt.e_2(ra.a_2.class)
@za.a_2(topLevelClass = FeedbackActivity.class)
public interface FeedbackActivityInjector {

  /**
   * Injects the {@link FeedbackActivity} dependencies.
   */
  void injectActivity(FeedbackActivity activity);
}
