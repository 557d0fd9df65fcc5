// Stand-in for Nitro Modules (npm only, not served on Maven Central): only the members this app calls.
package com.margelo.nitro.core

/** Base of a native object that JavaScript holds through Nitro. */
abstract class HybridObject
