/*
 * Empty binding: getRoot returns null, and there are no view fields to read.
 */
package com.se.apps.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogSettingsAlertTypeRingtoneBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
