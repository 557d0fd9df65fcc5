/*
 * Extension helpers for Android views that toggle and query visibility, resize a view through its
 * layout params, animate its width and height, and throttle clicks. The sizing setters return the
 * view so calls can be chained, and the animation helpers call them again on every frame. Click
 * throttling goes through one shared ClickDebouncer record, so all throttled views share the same
 * last-key and last-time state.
 */
package com.wellelin.base.ktx

import android.animation.Animator
import android.animation.IntEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.isGone(): Boolean {
    return visibility == View.GONE
}

fun View.isInvisible(): Boolean {
    return visibility == View.INVISIBLE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * When the view has no params yet, this falls back to match-parent width and wrap-content height
 * and then overrides one dimension. Reassigning layoutParams is what makes the view apply the new
 * size.
 */
fun View.setWidth(width: Int):View{
    val params= layoutParams?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.width=width
    layoutParams=params
    return this
}

fun View.setHeight(height: Int):View{
    val params= layoutParams?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.height=height
    layoutParams=params
    return this
}

fun View.setSize(width: Int,height: Int):View{
    val params= layoutParams?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.width=width
    params.height=height
    layoutParams=params
    return this
}

/**
 * Returns the existing id, or generates a fresh one and stores it on the view, so later calls
 * return that same id.
 */
@SuppressLint("ObsoleteSdkInt")
fun View.ensureViewId(): Int {
    val id = this.id
    return if (id == View.NO_ID) {
        val newId = View.generateViewId()
        this.id = newId
        newId
    } else {
        id
    }
}

/**
 * The start height is read inside post, after queued layout work, so a view that has not been
 * measured does not animate from a stale size. The returned animator has not started yet when this
 * returns.
 */
fun View.animateHeight(targetValue: Int, duration:Long=400,listener: Animator.AnimatorListener?=null,action: ((progress:Float)->Unit)?=null): ValueAnimator? {
    val animator = ValueAnimator().apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                setHeight(value)
                action?.invoke(valueAnimator.animatedFraction)
            }
            listener?.let {
                this.addListener(it)
            }
            this.duration=duration
    }
    this.post {
        animator.setIntValues(this.height,targetValue)
        animator.start()
    }
    return animator
}

fun View.animateWidth(targetValue: Int, duration:Long=400,listener: Animator.AnimatorListener?=null,action: ((progress:Float)->Unit)?=null): ValueAnimator? {
    val animator = ValueAnimator().apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                setWidth(value)
                action?.invoke(valueAnimator.animatedFraction)
            }
            listener?.let {
                this.addListener(it)
            }
            this.duration=duration
    }
    this.post {
        animator.setIntValues(this.width,targetValue)
        animator.start()
    }
    return animator
}

/**
 * Width comes from the animator and height is computed from the same fraction. For example, width
 * 100 to 200 and height 50 to 150 give a size of 150 by 100 at fraction 0.5.
 */
fun View.animateSize(targetWidth:Int,targetHeight:Int, duration:Long=400,listener: Animator.AnimatorListener?=null,action: ((progress:Float)->Unit)?=null): ValueAnimator? {
    var startHeight = 0
    val evaluator= IntEvaluator()
    val animator = ValueAnimator().apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                val animatedHeight=evaluator.evaluate(valueAnimator.animatedFraction,startHeight,targetHeight)
                setSize(value,animatedHeight)
                action?.invoke(valueAnimator.animatedFraction)
            }
            listener?.let {
                this.addListener(it)
            }
            this.duration=duration
    }
    this.post {
        // Both start values are captured in the same posted block, so width and height begin from
        // the view's size at that moment.
        startHeight = this.height
        animator.setIntValues(this.width,targetWidth)
        animator.start()
    }
    return animator
}

/**
 * The key is the view's hash code, so repeat taps on one view within the interval are dropped.
 */
fun View.setThrottledClickListener(interval:Long=500,action: (v:View)->Unit){
    setOnClickListener {
        debounceClickByKey(this.hashCode(),interval){
            action(this)
        }
    }
}

/**
 * A key that differs from the last one always runs at once and becomes the new last key. The same
 * key runs only after more than intervalTime ms. With 500 ms and a run at 0, taps at 300 and 600
 * run only at 600, because a dropped tap does not reset the time.
 */
fun debounceClickByKey(key: Int, intervalTime: Long = 500,clickAction: (key:Int) -> Unit) {
    ClickDebouncer.apply {
        // The interval is stored in the shared record on every call, so the most recent caller's
        // value applies to all keys.
        debounceInterval = intervalTime
        if (key != lastViewHash) {
            lastViewHash = key.hashCode()
            lastClickTime = System.currentTimeMillis()
            clickAction(key)
        } else if (System.currentTimeMillis() - lastClickTime > debounceInterval) {
            // 同一个 key 只有超过间隔时间才再次响应
            lastClickTime = System.currentTimeMillis()
            clickAction(key)
        }
    }
}
