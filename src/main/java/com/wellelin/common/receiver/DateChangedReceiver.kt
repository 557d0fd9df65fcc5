/*
 * Turns system date, time, time-zone and minute-tick broadcasts into one Boolean true event posted
 * on LiveEventBus under EVENT_KEY. An instance built with both a LifecycleOwner and a Context
 * registers itself in init and unregisters on ON_DESTROY. One made through createReceiver has no
 * context or owner, so the caller must later pass it to unregisterReceiver. Minute ticks post only
 * when the formatted day string differs from the last one seen.
 */
package com.wellelin.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.base.utils.DateUtils
import java.lang.ref.WeakReference

class DateChangedReceiver(
    lifecycleOwner: LifecycleOwner? = null,
    context: Context? = null
) : BroadcastReceiver(), LifecycleEventObserver {
    companion object {
        const val EVENT_KEY = "DateTimeChangedEvent"

        /**
         * Builds a receiver with no owner or context, so init skips registration and this method
         * registers it instead; the caller owns it from then on.
         */
        fun createReceiver(context: Context): BroadcastReceiver =
            DateChangedReceiver().also { registerReceiver(context, it) }

        private fun registerReceiver(context: Context, receiver: DateChangedReceiver) {
            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_DATE_CHANGED)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
                addAction(Intent.ACTION_TIME_TICK)
            }
            // Above API 33 the three-argument overload is used with RECEIVER_EXPORTED; older
            // versions use the plain overload.
            if (Build.VERSION.SDK_INT > 33)
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
            else
                context.registerReceiver(receiver, intentFilter)
        }

        fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * Holds the context weakly so the receiver does not keep it alive; if it has been collected,
     * unregister skips the unregister call.
     */
    private val contextRef: WeakReference<Context?> = WeakReference(context)
    /**
     * Seeded in init with the current day, so the first tick of the same day posts nothing.
     */
    private var lastDate = ""

    init {
        lastDate = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        // Registration and lifecycle observation happen only when both arguments are non-null;
        // otherwise createReceiver must be used.
        lifecycleOwner?.let { lifecycleOwner ->
            context?.let { context ->
                lifecycleOwner.lifecycle.addObserver(this)
                registerReceiver(context, this)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        when (intent.action) {
            Intent.ACTION_DATE_CHANGED -> {
                // Date, time and time-zone changes post at once and leave lastDate unchanged.
                LiveEventBus.get(EVENT_KEY, Boolean::class.java).post(true)
            }
            Intent.ACTION_TIME_CHANGED -> {
                LiveEventBus.get(EVENT_KEY, Boolean::class.java).post(true)
            }
            Intent.ACTION_TIMEZONE_CHANGED -> {
                LiveEventBus.get(EVENT_KEY, Boolean::class.java).post(true)
            }
            Intent.ACTION_TIME_TICK -> {
                // Only notify when the minute tick crosses into a new day
                DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd").also {
                    // A tick is the first after the day rolls over when its day string differs
                    // from lastDate. Storing the new string stops the next tick from posting
                    // again.
                    if (lastDate != it) {
                        LiveEventBus.get(EVENT_KEY, Boolean::class.java).post(true)
                        lastDate = it
                    }
                }
            }
            else -> return

        }
    }

    private fun onCreate() {
    }

    /**
     * Clearing the reference makes a repeated call find null and skip a second unregisterReceiver.
     */
    private fun unregister() {
        contextRef.get()?.let { context ->
            unregisterReceiver(context, this)
        }
        contextRef.clear()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_DESTROY -> unregister()
            else -> {

            }
        }
    }

}
