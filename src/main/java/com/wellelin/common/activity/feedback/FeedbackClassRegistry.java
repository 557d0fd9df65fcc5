package com.wellelin.common.activity.feedback;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.m_2;

@e_2
@j_2
public final class FeedbackClassRegistry {
  @m_2
  static FeedbackViewModel instance;
  public static String generatedClassName = "com.wellelin.common.activity.feedback.z";
}
