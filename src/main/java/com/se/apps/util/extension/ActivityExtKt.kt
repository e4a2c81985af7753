/*
 * Adds AppCompatActivity helpers that start an activity by class, run the consent flow and open
 * DialogUtil dialogs. Confirming those dialogs opens RemoveAdsActivity or this app's system
 * settings page. The consent flow first updates consent info, then routes to the ready, error or
 * success callback depending on the outcome.
 */
@file:JvmName("ActivityExtKt")

package com.se.apps.util.extension

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.util.DialogUtil

fun AppCompatActivity.launchActivity(c: Class<*>) {
    val intent = Intent(this, c)

    startActivity(intent)
}

fun AppCompatActivity.requestUserConsent(
    consentInformation: ConsentInformation,
    onConsentReady: () -> Unit,
    onConsentError: () -> Unit,
    onConsentSuccess: () -> Unit
) {
    // Consent info is requested with the under-age-of-consent tag set to false.
    val parameters = ConsentRequestParameters.Builder()
        .setTagForUnderAgeOfConsent(false)
        .build()

    consentInformation.requestConsentInfoUpdate(
        this,
        parameters,
        {
            // When a form is available it goes to onConsentReady, then is shown if required, and
            // onConsentSuccess runs once it is dismissed. Otherwise no form can be shown and
            // onConsentSuccess runs directly.
            if (consentInformation.isConsentFormAvailable) {
                onConsentReady()
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, ConsentDismissListener(this, onConsentSuccess))
            }
            else {
                onConsentSuccess()
            }
        },
        { requestConsentError ->
            onConsentError()
        }
    )
}

fun AppCompatActivity.showPremiumDialog() {
    DialogUtil.showPremiumDialog(this) {
        RemoveAdsActivity.start(this)
    }
}

/**
 * The confirm action opens this app's details page in system settings through a package URI built
 * from packageName. Launching through resultLauncher lets the caller handle the result when the
 * user comes back.
 */
fun AppCompatActivity.showStoragePermissionManualDialog(resultLauncher: ActivityResultLauncher<Intent>) {
    DialogUtil.showStoragePermissionManualDialog(this) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)

        intent.data = uri

        resultLauncher.launch(intent)
    }
}
