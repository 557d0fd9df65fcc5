/*
 * Handler whose no-argument form binds to the creating thread's looper, while the other form takes
 * an explicit looper.
 */
package main;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
    private final Looper mainLooper = Looper.getMainLooper();

    public MainHandler() {}

    public MainHandler(Looper looper) {
        super(looper);
    }
}
