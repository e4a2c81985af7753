package com.se.apps.util

import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.observable.ObservableFilter
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.subjects.PublishSubject

object RxBus {
    val subject = PublishSubject.create<Any>()

    fun observeEvents(): ObservableMap<Any, Any> {
        // Each call wraps the shared subject. PublishSubject keeps no history, so subscribers see
        // only events posted after they subscribe.
        return ObservableMap<Any, Any>(ObservableFilter<Any>(subject, Functions.b()), Functions.a())
    }
}
