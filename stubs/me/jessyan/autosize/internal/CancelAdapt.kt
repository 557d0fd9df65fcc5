// Stand-in for AndroidAutoSize (com.github.JessYanCoding:AndroidAutoSize, not served on Maven Central): only the members this app calls.
package me.jessyan.autosize.internal

/** Marks an activity whose density is not adapted. */
interface CancelAdapt
