/*
 * Pairs a FeedbackViewModel-typed static field with that class's fully qualified name as a string,
 * using Dagger markers that tie the string to the type.
 */
package com.wellelin.common.activity.feedback;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class FeedbackClassHolder {

  @KeepFieldType
  static FeedbackViewModel  instance;

  public static String generatedClassName = "com.wellelin.common.activity.feedback.FeedbackViewModel";
}
