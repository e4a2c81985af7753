// Stand-in for the Google UMP consent SDK (not served here): consent is not required, no form is available.
// No form is ever available, so no ConsentForm instance exists here.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
