/*
 * Both helpers subscribe upstream on the io scheduler and deliver results on the Android main
 * thread, for background work that updates UI.
 */
package com.se.apps.util.extension

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.toIoMainObservable(): Observable<T> {

    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.toIoMainSingle(): Single<T> {

    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
