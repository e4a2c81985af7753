/*
 * Builds the sheet's views in onCreate and keeps them in nullable fields that stay null until
 * then, so the update methods change no views before the dialog is created. Each update method
 * checks one permission. It shows and plays that permission's done animation when the permission
 * is granted and hides it when not. Row taps only forward to the caller's lambdas; the dialog
 * opens no settings itself, so its owner must call updatePermissionState afterwards to refresh the
 * marks.
 */
package com.se.apps.ui.preview

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.PermissionUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show

/**
 * Bottom-sheet dialog that asks the user for the permissions the app needs:
 *
 *  1. Display over other apps
 *  2. Allow unrestricted app activity
 *  3. Auto-start
 */
class DialogPermissions(
    ctx: BaseActivity<*, *, *>,
    private val onOverlayClick: () -> Unit,
    private val onUnrestrictedClick: () -> Unit,
    private val onAutoStartClick: () -> Unit
) : BottomSheetDialog(ctx, R.style.BottomSheetDialogTheme) {

    /**
     * The permission checks and the auto-start lookup use this activity rather than the dialog's
     * own context.
     */
    private val activity: AppCompatActivity = ctx

    private var allowOverlayLabel: TextView? = null
    private var overlayDoneAnim: LottieAnimationView? = null
    private var unrestrictedLabel: TextView? = null
    private var unrestrictedDoneAnim: LottieAnimationView? = null
    private var autoStartLabel: TextView? = null
    private var autoStartDoneAnim: LottieAnimationView? = null
    private var autoLabel: TextView? = null
    private var autoDivider: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the sheet fully expanded.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_request_permissions, null)

        allowOverlayLabel  = view.findViewById(R.id.lbl_allow_overlay)
        overlayDoneAnim    = view.findViewById(R.id.lt_done_overlay)
        unrestrictedLabel  = view.findViewById(R.id.lbl_allow_unrestricted_app)
        unrestrictedDoneAnim = view.findViewById(R.id.lt_done_unrestricted)
        autoStartLabel     = view.findViewById(R.id.lbl_allow_auto_start)
        autoStartDoneAnim  = view.findViewById(R.id.lt_done_auto)
        autoLabel          = view.findViewById(R.id.label_auto)
        autoDivider        = view.findViewById(R.id.vw_divider_auto)

        setContentView(view)

        // Update live state on each permission
        updateOverlayState()
        updateUnrestrictedState()
        updateAutoStartState()

        // Show the auto-start section only on devices with an auto-start setting
        if (CommonUtil.getAutoStartIntent(activity) != null) {
            // These rows are only ever shown here, never hidden, so on other devices their
            // visibility stays as the layout sets it.
            autoStartLabel?.show()
            autoLabel?.show()
            autoDivider?.show()
        }

        // Click handlers
        allowOverlayLabel?.setOnSafeClickListener { onOverlayClick() }
        unrestrictedLabel?.setOnSafeClickListener { onUnrestrictedClick() }
        autoStartLabel?.setOnSafeClickListener { onAutoStartClick() }
    }

    /** Re-checks all three permissions; the preview calls it when the user comes back from settings. */
    fun updatePermissionState() {
        // Each check touches only its own animation, so their order does not matter.
        updateOverlayState()
        updateUnrestrictedState()
        updateAutoStartState()
    }

    /** Shows and plays the done animation once the overlay permission is granted, hides it otherwise. */
    fun updateOverlayState() {
        if (Settings.canDrawOverlays(activity)) {
            // The takeIf on GONE plays the animation only when the mark first appears, so repeated
            // checks while it is already visible do not replay it.
            overlayDoneAnim?.takeIf { it.visibility == View.GONE }?.apply { show(); playAnimation() }
        } else {
            overlayDoneAnim?.hide()
        }
    }

    /**
     * Follows the same pattern as updateOverlayState, driven by whether the app is exempt from
     * battery optimizations.
     */
    fun updateUnrestrictedState() {
        if (PermissionUtil.isIgnoringBatteryOptimizations(activity)) {
            unrestrictedDoneAnim?.takeIf { it.visibility == View.GONE }?.apply { show(); playAnimation() }
        } else {
            unrestrictedDoneAnim?.hide()
        }
    }

    /**
     * Follows the same pattern for auto-start. This mark is updated even when the auto-start rows
     * were not shown.
     */
    fun updateAutoStartState() {
        if (CommonUtil.isAutoStartEnabled(activity)) {
            autoStartDoneAnim?.takeIf { it.visibility == View.GONE }?.apply { show(); playAnimation() }
        } else {
            autoStartDoneAnim?.hide()
        }
    }
}
