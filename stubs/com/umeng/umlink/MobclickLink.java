// Stand-in for Umeng ULink (com.umeng.umlink, not served on Maven Central): only the members this app calls.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import java.util.HashMap;

/** Answers as the service does when no uLink is present: no link to resolve, no install parameters. */
public final class MobclickLink {
  private MobclickLink() {}

  public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
    listener.onError("not a uLink: " + uri);
  }

  public static void getInstallParams(Context context, UMLinkListener listener) {
    listener.onInstall(new HashMap<>(), Uri.EMPTY);
  }
}
