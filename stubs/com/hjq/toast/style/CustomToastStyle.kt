// Stand-in for Toaster (com.github.getActivity:Toaster, not served on Maven Central): only the members this app calls.
package com.hjq.toast.style

/** A toast style that shows the given layout; its text goes to the view with id android.R.id.message. */
class CustomToastStyle(val layoutId: Int)
