package com.valtaza.network

import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the request on the IO scheduler and hands its result to the main thread.
 */
fun <T> applySchedulersOnSingle(): SingleTransformer<T, T> = SingleTransformer { upstream ->
    upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
