/*
 * Sends a MailMessage over SMTP and reports the result through optional callbacks. send wraps
 * message building and transport in an Observable with no scheduler, so the work runs on the
 * calling thread during subscribe. Any exception thrown there reaches SendCallback.onError, and a
 * normal send reaches onComplete.
 */
package com.wellelin.seakit.util.mailsender

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import javax.mail.Transport

object MailSender {
    /**
     * Exposes the object itself to Java callers as a static getter.
     */
    @JvmStatic
    val instance: MailSender
        get() = this

    fun send(mail: MailMessage, success: (() -> Unit)? = null, error: ((Throwable) -> Unit)? = null) {
        Observable.create<Unit> { emitter ->
            sendMail(mail, emitter)
        }
            .subscribe(SendCallback(success, error))
    }

    private fun sendMail(mail: MailMessage, emitter: ObservableEmitter<Unit>) {
        val message = MimeMessageBuilder.buildMessage(mail)
        Transport.send(message)
        emitter.onComplete()
    }

    private class SendCallback(
        private val success: (() -> Unit)?,
        private val error: ((Throwable) -> Unit)?
    ) : Observer<Unit> {

        override fun onNext(t: Unit) {}

        override fun onError(e: Throwable) {
            e.printStackTrace()
            error?.invoke(e)
        }

        override fun onComplete() {
            success?.invoke()
        }

        override fun onSubscribe(d: Disposable) {}
    }
}
