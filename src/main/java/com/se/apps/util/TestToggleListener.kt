package com.se.apps.util

import android.widget.CompoundButton

import kotlin.jvm.internal.Ref

class TestToggleListener(
    private val isTesting: Ref.BooleanRef,
    private val onTestListener: (Int, Boolean) -> Unit,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isEnable: Boolean) {
        // Both modes act the same. While a test runs, the type the new checked state picks (0 rhythm,
        // 1 continuous) is passed on with true; otherwise nothing is called.
        when (mode) {
            0 -> {
                if (isTesting.element) {
                    onTestListener(if (isEnable) 0 else 1, true)
                }
            }

            else -> {
                if (isTesting.element) {
                    onTestListener(if (isEnable) 0 else 1, true)
                }
            }
        }
    }
}
