/*
 * Builds a new MediaRecorder tied to the given Context on each call.
 */
package expo.modules.audio;

import android.content.Context;
import android.media.MediaRecorder;

public final class AudioRecorderFactory {
  public static MediaRecorder createMediaRecorder(Context context) {
    return new MediaRecorder(context);
  }
}
