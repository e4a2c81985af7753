package com.se.apps.util

import android.app.Application
import android.text.SpannableStringBuilder
import io.reactivex.Observable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxViewEventObservableTest {
    @Test
    fun listenersEmitTextAndProgress() {
        Observable.create<String> { RxViewEventObservable.SearchingTextWatcher(it).afterTextChanged(SpannableStringBuilder("abc")) }
            .test().assertValue("abc")
        Observable.create<Int> { RxViewEventObservable.SeekbarChangeListener(it).onProgressChanged(null, 42, true) }
            .test().assertValue(42)
    }
}
