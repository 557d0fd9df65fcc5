// Stand-in for Umeng ULink (com.umeng.umlink, not served on Maven Central): only the members this app calls.
package com.umeng.umlink;

import android.net.Uri;
import java.util.HashMap;

public interface UMLinkListener {
  void onLink(String path, HashMap<String, String> queryParams);

  void onInstall(HashMap<String, String> installParams, Uri uri);

  void onError(String error);
}
