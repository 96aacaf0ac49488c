/*
 * Observer base that sends the first value to onSuccess, or an error to onFail, and then disposes
 * the subscription, so each subclass handles one result.
 */
package com.ralledex.ble.utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class CommonObserver<T : Any> : Observer<T> {

    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    override fun onNext(response: T) {
        onSuccess(response)
        onFinish()
    }

    override fun onError(e: Throwable) {
        onFail(e)
        onFinish()
    }

    /**
     * Relies on onSubscribe having stored the Disposable; if it has not, the !! throws.
     */
    fun onFinish() {
        disposable!!.dispose()
    }

    abstract fun onSuccess(response: T)

    open fun onFail(e: Throwable) {}

    override fun onComplete() {

    }
}
