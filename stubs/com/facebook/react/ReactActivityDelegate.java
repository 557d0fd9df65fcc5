// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected Activity getPlainActivity() {
    return mActivity;
  }

  /** Would start the React application; shows the component's name instead. */
  public void onCreate(Bundle savedInstanceState) {
    TextView root = new TextView(mActivity);
    root.setId(android.R.id.text1);
    root.setGravity(Gravity.CENTER);
    root.setText("React component \"" + mMainComponentName + "\" (JS bundle not run here)");
    mActivity.setContentView(root);
  }
}
