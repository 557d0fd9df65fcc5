// Stand-in for FloatingX 2.x (io.github.petterpx:floatingx, not served on Maven Central): only the
// members this app calls.
package com.petterp.floatingx.listener.control

interface IFxAppControl {
    fun isShow(): Boolean
    fun show()
    fun hide()
}
