/*
 * Turns touches on a frame layout into GestureCallback calls for single tap, double tap,
 * one-finger drag and two-finger zoom, and draws clickable markers over detected barcodes. Every
 * touch goes through one GestureDetector whose two listeners update shared drag offsets and pinch
 * distances before calling the callback set through setCustomTouchListener. showBarcodes clears
 * earlier markers, sets up the shared CoordinateMapper for the image orientation, then places one
 * icon per barcode that has a bounding box.
 */
package com.wellelin.seakit.scan.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.mlkit.vision.common.InputImage
import com.wellelin.seakit.scan.R
import com.wellelin.seakit.scan.utils.CoordinateMapper
import com.google.mlkit.vision.barcode.common.Barcode
import app.ui.dimens.ContextDimens
import callback.GestureCallback
import kotlin.math.sqrt

class CustomGestureDetectorView @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val gestureDetector: GestureDetector
    private var touchListener: GestureCallback? = null

    /**
     * Finger spacing in pixels for the current and previous scroll event; a lastPinchDistance of 0
     * means no pinch baseline yet.
     */
    private var pinchDistance = 0f
    private var lastPinchDistance = 0f

    /**
     * Drag distance summed over a single-finger gesture and passed whole to onSwipe; cleared on
     * fling and when a pinch baseline is taken.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Marker side of 35 dp in pixels; half of it centres the icon on a code.
     */
    private val iconSize: Int
    private val halfIconSize: Int

    companion object{
        private val TAG = CustomGestureDetectorView::class.java.simpleName + "abc=====onTouchEvent"
    }

    private val gestureListener = object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent): Boolean {
            Log.i(TAG,"onDown: 按下 ${e.pointerCount}")
            // Returning true here lets the detector go on to receive the rest of the gesture.
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // 在该触摸事件中，第一个down事件始终触发，而move事件需要滑动一定距离后才触发，up事件是最后触发的
            Log.i(TAG,"onFling: 滑动后松开")
            pinchDistance=0f
            lastPinchDistance=0f
            offsetX = 0f
            offsetY = 0f
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            Log.i(TAG,"onLongPress: 长按屏幕")
            touchListener?.onTouchDown(e.x, e.y)
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            Log.i(TAG,"onScroll: 按下后拖动")
            if (e2.pointerCount >= 2) {
                val diffX = e2.getX(0) - e2.getX(1)
                val diffY = e2.getY(0) - e2.getY(1)
                pinchDistance = sqrt(diffX * diffX + diffY * diffY)
                // The first two-finger event only records a baseline. After that, a change over 10
                // px zooms: 200 then 215 calls onZoomIn, while 200 then 195 calls nothing. The
                // baseline moves to each new value either way, so small steps never add up.
                if (lastPinchDistance == 0f) {
                    offsetX = 0f
                    offsetY = 0f
                    lastPinchDistance = pinchDistance
                } else {
                    if ((pinchDistance - lastPinchDistance) > 10f) { // 屏幕张大
                        touchListener?.onZoomIn()
                    } else if ((lastPinchDistance - pinchDistance) > 10f) { // 屏幕缩小
                        touchListener?.onZoomOut()
                    }
                    lastPinchDistance = pinchDistance
                }
            } else {  // 处理单指滑动的操作
                // Both the start and current events must be single-finger, so a drag that began as
                // a pinch is ignored. distanceX/Y are old minus new position, so dragging left
                // makes offsetX positive.
                if (e1.pointerCount == 1 && e2.pointerCount == 1) {
                    lastPinchDistance = 0f
                    pinchDistance = lastPinchDistance
                    offsetX += distanceX
                    offsetY += distanceY
                    touchListener?.onSwipe(offsetX, offsetY)
                }
            }
            return true
        }

        override fun onShowPress(e: MotionEvent) {
            Log.i(TAG, "onShowPress: 刚碰上还没松开")
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            Log.i(TAG,"onSingleTapUp: 轻轻一碰后马上松开")
            return true
        }
    }

    private val doubleTapListener = object : GestureDetector.OnDoubleTapListener {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            Log.i(TAG,"onDoubleTap: 双击")
            touchListener?.onDoubleTap(e.x,e.y)
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            Log.i(TAG,"onDoubleTapEvent: 表示发生双击行为")
            return true
        }

        // 标准的单击，onSingleTapUp是只要点击就一直回调，双击时也会回调
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Log.i(TAG,"onSingleTapConfirmed: 严格的单击")

            touchListener?.onSingleTap(e.x,e.y)

            return true
        }
    }

    init {
        gestureDetector = GestureDetector(context, gestureListener)
        gestureDetector.setOnDoubleTapListener(doubleTapListener)
        // With long press turned off, onLongPress and its onTouchDown callback are not reached.
        gestureDetector.setIsLongpressEnabled(false)
        iconSize = ContextDimens.dpToPx(context,35)
        halfIconSize = iconSize/2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    fun showBarcodes(image: InputImage,barcodes: List<Barcode>,
                                multiEnabled:Boolean, bottomMargin: Int, result: (Barcode) -> Unit){
        removeAllViews()
        //根据长宽是否互换来区分扫码图和预览图的高宽比例
        if(barcodes.isNotEmpty()){
            // At 90 or 270 degrees the upright image has width and height swapped, so a 640x480
            // frame is passed as 480 wide by 640 high.
            if(image.rotationDegrees == 90 || image.rotationDegrees == 270){
                CoordinateMapper.getInstance().setSizes(width,height,image.height,image.width)
            }else {
                CoordinateMapper.getInstance().setSizes(width,height,image.width,image.height)
            }
        }

        // Barcodes without a bounding box get no marker.
        barcodes.map { barcode ->
            barcode.boundingBox?.let { r ->
                val rect=CoordinateMapper.getInstance().mapRect(r)
                val imageView = ImageView(context)
                addView(imageView, LayoutParams(iconSize, iconSize))
                val lp = imageView.layoutParams as LayoutParams
                lp.height = iconSize
                lp.width = iconSize
                val left = rect.centerX().toInt() - halfIconSize
                // Only in single mode is the marker pushed down by bottomMargin. Half the icon is
                // then subtracted to centre it: centre 300 with a 105 px icon gives a top margin
                // of 300 - 52 = 248.
                val top = if(multiEnabled) { rect.centerY().toInt() }
                else { rect.centerY().toInt() + bottomMargin }
                lp.setMargins(left, top - halfIconSize, 0, 0)
                imageView.layoutParams = lp
                // With more than one code, every marker shows the multi-code icon.
                imageView.setImageResource(if(barcodes.size <= 1) R.drawable.seakit_scan_ic_single_code
                else R.drawable.seakit_scan_ic_multi_code)

                imageView.setOnClickListener {
                    result(barcode)
                }
            }
        }
    }


    fun setCustomTouchListener(customTouchListener: GestureCallback?) {
        // Passing null stops all gesture callbacks.
        this.touchListener = customTouchListener
    }

}
