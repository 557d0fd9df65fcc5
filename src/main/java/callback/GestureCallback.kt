package callback

/** Gestures that the scan view reports to the scanning screen. */
interface GestureCallback {
    fun onSwipe(moveX: Float, moveY: Float)
    fun onZoomIn()
    fun onZoomOut()
    fun onTouchDown(x: Float, y: Float)
    fun onDoubleTap(x: Float, y: Float)
    fun onSingleTap(x: Float, y: Float)
}
