package com.jakewharton.rxbinding4

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

abstract class InitialValueObservable<T : Any> : Observable<T>() {

    /**
     * Read at subscribe time, so each subscriber gets the current value.
     */
    protected abstract fun initialValue(): T

    /**
     * Skip the initial value that this observable has.
     */
    fun skipInitialValue(): Observable<T> {
        return a_3()
    }

    override fun subscribeActual(observer: Observer<in T>) {
        // Attaching the listener first delivers onSubscribe, which must reach the observer before
        // the initial onNext.
        this.subscribeListener(observer)
        observer.onNext(initialValue())
    }

    protected abstract fun subscribeListener(observer: Observer<in T>)

    // Subscribes only the listener, so no initial value is emitted
    private inner class a_3 : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            this@InitialValueObservable.subscribeListener(observer)
        }
    }
}
