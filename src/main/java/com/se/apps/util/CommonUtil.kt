package com.se.apps.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.battery.charginganimation.funcharger.R
import com.google.gson.Gson
import com.se.apps.data.model.AppSettingsModel
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.data.model.RingtoneModel

object CommonUtil {

    /** Settings are kept as one Gson JSON string; MyApplication reads it back under the same key. */
    fun saveAppSettings(context: Context, appSettingsModel: AppSettingsModel) {
        SharedPreferencesUtil.putPreference(
            MyApplication.getInstance().sharedPreferences,
            "app_settings_model",
            Gson().toJson(appSettingsModel)
        )
    }

    fun getDimensionPixelSize(context: Context, dimenRes: Int): Int =
        context.resources.getDimensionPixelSize(dimenRes)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The usable height, without a soft navigation bar; SplashActivity compares it with the real height. */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The font chosen in preview, by the name PreviewActivity stores; Roboto when none or unknown. */
    fun getFontStyle(context: Context): Int =
        when (MyApplication.getInstance().appSettingsModel.selectedFont?.lowercase()) {
            "digital7" -> R.font.digital_7
            "delicious" -> R.font.delicious
            "quantumlemon" -> R.font.quantum_lemon
            "ztmota" -> R.font.zt_mota
            "grillin" -> R.font.grillin
            "aguafina" -> R.font.aguafina
            "sharedong" -> R.font.share_dong
            else -> R.font.roboto_regular
        }

    /** The chosen (first) text colour, white when none is chosen. */
    fun getTextColor(context: Context): Int =
        MyApplication.getInstance().appSettingsModel.selectedColorFirst ?: Color.WHITE

    /** Touching anything but a text field hides the soft keyboard. */
    fun setupUI(activity: Activity, view: View?) {
        if (view == null) return
        if (view !is EditText) {
            view.setOnTouchListener(InsetsHidingTouchListener(view))
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setupUI(activity, view.getChildAt(i))
            }
        }
    }

    /** The device's alarm sounds, by title and uri; none when they cannot be read. */
    fun getExtraRingtones(context: Context): ArrayList<RingtoneModel> {
        val ringtones = ArrayList<RingtoneModel>()
        try {
            val manager = RingtoneManager(context)
            manager.setType(RingtoneManager.TYPE_ALARM)
            val cursor = manager.cursor
            while (cursor.moveToNext()) {
                ringtones.add(RingtoneModel().apply {
                    name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                    uri = manager.getRingtoneUri(cursor.position).toString()
                })
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ringtones
    }

    /** Applied animations and photos, most recent first. */
    fun getAppliedAnims(context: Context): List<AppliedAnimModel> {
        val json = MyApplication.getInstance().sharedPreferences.getString("applied_anims", null)
            ?: return emptyList()
        return try {
            Gson().fromJson(json, Array<AppliedAnimModel>::class.java).toList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Puts the model first in the history; an earlier entry for the same item is dropped. */
    fun addRecentAnimation(context: Context, model: AppliedAnimModel) {
        val anims = getAppliedAnims(context).filterNot {
            it.id == model.id && it.animUrl == model.animUrl &&
                    it.videoUrl == model.videoUrl && it.photoPath == model.photoPath
        }
        SharedPreferencesUtil.putPreference(
            MyApplication.getInstance().sharedPreferences,
            "applied_anims",
            Gson().toJson(listOf(model) + anims)
        )
    }

    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Opens this app in the Play Store app, or on the web when that app is missing. */
    fun rateApp(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
        }
    }

    /** DialogUtil.showRatingDialog counts each showing under this key. */
    fun getRateDialogShowCount(context: Context): Int =
        MyApplication.getInstance().sharedPreferences.getInt("count_showing_rate_dialog", 0)

    /** The maker's auto-start settings screen on devices that have one, else null. */
    fun getAutoStartIntent(context: Context): Intent? {
        val components = listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
        )
        return components.map { Intent().setComponent(it) }.firstOrNull {
            context.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null
        }
    }

    /** Auto-start cannot be read back from the system; AutoStartRequestListener records the request. */
    fun isAutoStartEnabled(context: Context): Boolean =
        MyApplication.getInstance().sharedPreferences.getBoolean("has_requested_auto_start_permission", false)
}
