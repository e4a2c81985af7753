/*
 * Bridges text and seek bar widget events into RxJava: each listener pushes values into an
 * ObservableEmitter, and the paired map and filter function classes are shaped for use in the
 * resulting stream's operators.
 */
package com.se.apps.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.SeekBar
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Observable

class RxViewEventObservable {
    //-------------------SearchingTextWatcher----------------------
    class SearchingTextWatcher(private val emitter: ObservableEmitter<String>) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * Emits the full text after every edit; a null Editable is emitted as the string "null".
         */
        override fun afterTextChanged(s: Editable?) {
            emitter.onNext(s.toString())
        }
    }

    /**
     * Wraps each value in a one-item Observable, the shape a flatMap or switchMap step expects.
     */
    class SearchingMap : Function1<String, ObservableSource<String>> {
        override fun invoke(s: String): ObservableSource<String> {
            return Observable.just(s)
        }
    }

    /**
     * Passes every value through; no text is ever dropped.
     */
    class SearchingFilter : Function1<String, Boolean> {
        override fun invoke(pattern: String): Boolean {
            return true
        }
    }

    //-------------------end SearchingTextWatcher----------------------
    //-------------------SeekbarChangeListener----------------------
    class SeekbarChangeListener(private val emitter: ObservableEmitter<Int>) : SeekBar.OnSeekBarChangeListener {
        /**
         * Emits every progress change, whether the user or code moved the bar.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            emitter.onNext(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    class SeekbarMap : Function1<Int, ObservableSource<Int>> {
        override fun invoke(integer: Int): ObservableSource<Int> {
            // Wraps each progress value in a one-item Observable for a flattening operator.
            return Observable.just(integer)
        }
    }

    class SeekbarFilter : Function1<Int, Boolean> {
        override fun invoke(integer: Int): Boolean {

            // Accepts every progress value.
            return true
        }
    }
    //-------------------end SeekbarChangeListener----------------------
}
