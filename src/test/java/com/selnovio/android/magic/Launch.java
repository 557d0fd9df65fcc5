/*
 * Runs the app's launch path as a JUnit test that can also be started as a standalone program,
 * with main reporting the outcome as the exit status. start builds the launcher activity and
 * answers a showing dialog by the button's resource name. It then advances the main looper one
 * second at a time for five steps, following each activity the current one starts, so control
 * passes from screen to screen through show. print walks each view tree depth first, indenting two
 * spaces per level.
 */
package com.selnovio.android.magic;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, as the Android launcher does it: the Application from the
 * manifest, then the MAIN/LAUNCHER activity, then wherever it goes. The privacy dialog is answered
 * as a user would (system property start.consent=decline presses the other button). Prints each
 * screen's views and writes a PNG of the last screen to the path in system property start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  public static void main(String[] args) {
    Result result = new JUnitCore().run(Launch.class);
    // Only failures are printed, as their stack traces; the exit code is 0 when every test passed
    // and 1 otherwise.
    result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("Application: " + app.getClass().getName());
    // The intent is resolved from the manifest, so it names the same component the system launcher
    // would open.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = show(intent);
    // Only the most recently created dialog is checked; one that exists but is not showing is left
    // alone.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog:");
      print(dialog.getWindow().getDecorView(), "  ");
      String button = "decline".equals(System.getProperty("start.consent"))
          ? "btn_privacy_cancel" : "btn_privacy_confirm";
      // The button is found by resource name at run time, so no compiled id reference to the
      // dialog layout is needed here.
      View view = dialog.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName()));
      System.out.println("Pressing " + button);
      view.performClick();
    }
    // Five rounds of one second each let delayed starts fire. Each round moves to at most one new
    // activity, so a chain of more than five screens stops before its end.
    for (int i = 0; i < 5; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // getNextStartedActivity consumes the intent it returns, so the same start is not followed
      // twice.
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) {
        activity = show(next);
      }
    }
    String png = System.getProperty("start.png");
    if (png != null && !png.isEmpty()) {
      View decor = activity.getWindow().getDecorView();
      // Measuring and laying out at exactly 1080x1920 before drawing gives the view tree the same
      // bounds as the bitmap.
      int w = 1080, h = 1920;
      decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, w, h);
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      // Real pixels are drawn only because the class runs in NATIVE graphics mode.
      decor.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(png)) {
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screenshot: " + png);
    }
  }

  private static Activity show(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup drives the activity through create, start, resume and visible, so its views exist
    // before they are printed.
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    System.out.println("Screen: " + type.getName() + " data=" + activity.getIntent().getData());
    print(activity.getWindow().getDecorView(), "  ");
    return activity;
  }

  private static void print(View view, String indent) {
    // Stays empty when the view has no id.
    String id = "";
    if (view.getId() != View.NO_ID) {
      try {
        // getResourceEntryName throws for ids that are not resources, such as generated ids; in
        // that case the raw number is printed instead.
        id = " #" + view.getResources().getResourceEntryName(view.getId());
      } catch (Exception e) {
        id = " #" + view.getId();
      }
    }
    // Only TextView and its subclasses, such as Button and EditText, print their text.
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent + "  ");
      }
    }
  }
}
