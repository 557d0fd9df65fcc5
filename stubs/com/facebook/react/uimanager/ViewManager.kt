// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.uimanager

import android.view.View

/** Makes the native view for a JS component. */
abstract class ViewManager<T : View, C : ReactShadowNode<*>> {
    abstract fun getName(): String
}

/** The layout node that shadows a native view. */
interface ReactShadowNode<T : ReactShadowNode<T>>
