package com.se.apps.util

import android.widget.CompoundButton

import kotlin.jvm.internal.Ref

class TestToggleListener(
    private val isTesting: Ref.BooleanRef,
    private val onTestListener: (Boolean, Boolean) -> Unit,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isEnable: Boolean) {
        // Both modes act the same. While a test runs, the inverse of the new checked state is
        // passed on with true; otherwise nothing is called.
        when (mode) {
            0 -> {
                if (isTesting.element) {
                    onTestListener(!isEnable, true)
                }
            }

            else -> {
                if (isTesting.element) {
                    onTestListener(!isEnable, true)
                }
            }
        }
    }
}
