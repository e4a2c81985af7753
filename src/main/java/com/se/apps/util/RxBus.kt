/*
 * Shares one PublishSubject as an app-wide event bus; observers get only AppEventModel items
 * posted after they subscribe.
 */
package com.se.apps.util

import com.se.apps.data.model.AppEventModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    val subject = PublishSubject.create<Any>()

    fun observeEvents(): Observable<AppEventModel> {
        return subject.ofType(AppEventModel::class.java)
    }
}
