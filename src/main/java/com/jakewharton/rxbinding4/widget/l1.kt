/*
 * Emits a SearchViewQueryTextEvent for every query change and submit on a SearchView, and first
 * emits the current query as the initial value with the submitted flag set to false.
 */
package com.jakewharton.rxbinding4.widget

import android.widget.SearchView
import com.jakewharton.rxbinding4.InitialValueObservable
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observer
import threading.MainThreadChecker

internal class l1(
    private val searchView: SearchView
) : InitialValueObservable<SearchViewQueryTextEvent>() {

    override val initialValue: SearchViewQueryTextEvent
        get() {
            val query = searchView.query
            return SearchViewQueryTextEvent(searchView, query, false)
        }

    /**
     * This runs before the initial value is emitted. If MainThreadChecker fails, no listener is
     * set and onSubscribe is not called here.
     */
    override fun subscribeListener(observer: Observer<in SearchViewQueryTextEvent>) {
        if (!MainThreadChecker.checkMainThread(observer)) {
            return
        }
        // Setting this listener replaces any earlier one on the view, and disposing it sets the
        // view's listener back to null.
        val listener = Listener(searchView, observer)
        searchView.setOnQueryTextListener(listener)
        observer.onSubscribe(listener)
    }

    private class Listener(
        private val view: SearchView,
        private val observer: Observer<in SearchViewQueryTextEvent>
    ) : MainThreadDisposable(), SearchView.OnQueryTextListener {

        override fun onDispose() {
            view.setOnQueryTextListener(null)
        }

        /**
         * Returns true to mark the change as handled. Once disposed, it returns false so
         * SearchView applies its default behaviour.
         */
        override fun onQueryTextChange(s: String): Boolean {
            if (!isDisposed) {
                observer.onNext(SearchViewQueryTextEvent(view, s, false))
                return true
            }
            return false
        }

        /**
         * Submit events carry true. After disposal, false lets SearchView perform its default
         * submit action.
         */
        override fun onQueryTextSubmit(query: String): Boolean {
            if (!isDisposed) {
                observer.onNext(SearchViewQueryTextEvent(view, query, true))
                return true
            }
            return false
        }

    }

}
