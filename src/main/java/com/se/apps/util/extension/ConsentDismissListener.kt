package com.se.apps.util.extension

import androidx.appcompat.app.AppCompatActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/**
 * Invokes [onDismissed], if set, when the consent form is dismissed.
 */
class ConsentDismissListener(
    private val activity: AppCompatActivity,
    private val onDismissed: (() -> Unit)?
) : ConsentForm.OnConsentFormDismissedListener {

    /**
     * Runs the callback whether or not formError is set.
     */
    override fun onConsentFormDismissed(formError: FormError?) {
        // Invoke callback on dismissal
        onDismissed?.invoke()
    }
}
