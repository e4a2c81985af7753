/*
 * A bottom sheet built from dialog_rating_2 with a Lottie animation and a rate button. Tapping the
 * button sets a flag on the shared ads config, calls CommonUtil.rateApp, and saves
 * dontShowRateDialogAgain = true in the app settings. Then it closes the sheet.
 */
package com.se.apps.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.setOnSafeClickListener

class DialogRatingApp(ctx: BaseActivity<*, *, *>) : BottomSheetDialog(
    ctx,
    R.style.BottomSheetDialogTheme
) {

    private val activity: AppCompatActivity = ctx
    private lateinit var btnRate: TextView
    private lateinit var ltRating: LottieAnimationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rating_2, null)
        btnRate = view.findViewById(R.id.btn_rate)
        ltRating = view.findViewById(R.id.lt_rating)
        setContentView(view)
        // Caps Lottie playback at frame 190.
        ltRating.setMaxFrame(190)
        btnRate.setOnSafeClickListener {
            // Set to true before rateApp is called, on the config object shared through
            // MyApplication.
            MyApplication.getInstance().adsConfigModel.isOpeningExternalApp = true
            CommonUtil.rateApp(activity)
            val appSettingsModel = MyApplication.getInstance().appSettingsModel
            // The flag is changed on the shared settings object and then passed to
            // saveAppSettings, so the in-memory object and the saved copy agree.
            appSettingsModel.dontShowRateDialogAgain = true
            CommonUtil.saveAppSettings(activity, appSettingsModel)
            dismiss()
        }
    }
}
