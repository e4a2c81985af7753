/*
 * Context helpers in two groups. The first reads and writes app-wide state on
 * MyApplication.getInstance(): language, purchase prices, ads, animation and alarm flags, ringtone
 * choice and dev mode. The second wraps system services: telephony, vibrator, audio, connectivity,
 * toasts and WorkManager. The settings-based functions ignore the receiver and read the
 * application singleton, so that singleton must exist before they are called. getSelectedRingtone
 * builds on getRingtones, isAnimationActive builds on hasAppliedAnimation, and postAppEvent feeds
 * the shared RxBus subject.
 */
package com.se.apps.util.extension

import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.LocaleList
import android.os.Vibrator
import android.os.VibratorManager
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.RingtoneModel
import com.se.apps.ui.service.RestarterWorker
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.PermissionUtil
import com.se.apps.util.RxBus

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.random.Random

/**
 * Returns a wrapper around baseContext with the chosen locale applied, and ignores the receiver. A
 * null language skips all changes and wraps baseContext as it is.
 */
fun Context.createLocalizedContext(baseContext: Context, language: String?): ContextWrapper {
    var context = baseContext

    language?.let { lang ->
        val resources = context.resources
        val configuration = resources?.configuration
        // "sys" takes the stored default language, or the device language when none is stored.
        // "zh-rTW" maps to Locale.TAIWAN, and any other code is passed straight to Locale.
        val locale = when (lang) {
            "sys" -> Locale(MyApplication.getInstance().appSettingsModel.defaultLanguage ?: Locale.getDefault().language)
            "zh-rTW" -> Locale.TAIWAN
            else -> Locale(lang)
        }

        // On Nougat and later this also replaces the process-wide default LocaleList, so the
        // change reaches beyond the returned context.
        if (PermissionUtil.isAndroidNougatOrLater()) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration?.setLocales(localeList)
        } else {
            configuration?.locale = locale
        }

        if (configuration != null) {
            configuration.setLayoutDirection(locale)

            // This threshold is N_MR1 while the branch above uses Nougat, so an API 24 device sets
            // the LocaleList and still takes the updateConfiguration path. There the existing
            // resources are changed instead of a new context being created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                context = context.createConfigurationContext(configuration)
            } else {
                @Suppress("DEPRECATION")
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
    }

    return ContextWrapper(context)
}

/** True if any of the formatted prices is set. */
fun Context.hasCustomText(): Boolean {

    val settingsModel = MyApplication.getInstance().appSettingsModel

    return !(settingsModel.lifetimeFormattedPrice.isNullOrBlank() &&
            settingsModel.subYearlyFormattedPrice.isNullOrBlank() &&
            settingsModel.subMonthlyFormattedPrice.isNullOrBlank() &&
            settingsModel.subWeeklyFormattedPrice.isNullOrBlank())
}

/**
 * Writes a time-left text for step units of 15 minutes. For example, step 5 gives 75 minutes, so
 * hours is 1 and minutes is 15 plus a random 0–8.
 */
fun Context.estimateTimeLeft(step: Int, textView: TextView) {

    val totalMinutes = (15 * step)
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60

    // The resource string must take two integer arguments in the order hours, then minutes.
    val format = String.format(getString(R.string.value_time_left), hours, minutes + Random.nextInt(9))

    val spannableString = SpannableString(format)
    val textColor = ContextCompat.getColor(this, R.color.textColorSecondary)
    val textSize = resources.getDimensionPixelSize(R.dimen.text_12).toFloat()

    // The ClickableSpans are used only to restyle text: no underline, 12-size text and the
    // secondary colour. Clicks do nothing.
    val spanHour = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // NO-OP
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.textSize = textSize
            ds.color = textColor
        }
    }
    val spanMinute = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // NO-OP
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.textSize = textSize
            ds.color = textColor
        }
    }

    // Only the first 'h' and the first 'm' in the formatted text are styled, wherever they appear.
    val indexHour = format.indexOf("h")
    val indexMinute = format.indexOf("m")

    spannableString.setSpan(spanHour, indexHour, indexHour + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(spanMinute, indexMinute, indexMinute + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.text = spannableString
}

/**
 * True only when ads are enabled, no subscription plan is stored and the current time in seconds
 * is past lastTimeAdClicked. For example, a stored value of 0 lets the prompt show at once.
 */
fun Context.shouldShowPrompt(): Boolean {

    val adsConfigModel = MyApplication.getInstance().adsConfigModel
    val settingsModel = MyApplication.getInstance().appSettingsModel

    if (adsConfigModel.isAdsEnabled && settingsModel.currentSubPlan == null) {

        // Seconds are truncated to Int so they can be compared with the stored click time.
        val currentUnixTimeInSeconds = (System.currentTimeMillis() / 1000).toInt()
        return currentUnixTimeInSeconds > settingsModel.lastTimeAdClicked
    }
    return false
}

/**
 * Builds a fresh list of fifteen built-in raw-resource ringtones on each call. Their display names
 * are what getSelectedRingtone matches against.
 */
fun Context.getRingtones(): ArrayList<RingtoneModel> {

    val ringtonesList = arrayListOf(
        RingtoneModel().apply {
            id = R.raw.ringtone_yahoo_msger
            name = "Yahoo messenger"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_bell_notification
            name = "Bell"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_doorbell
            name = "Doorbell"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_game
            name = "Game"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_guitar
            name = "Guitar"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_iphone_3gs_sms
            name = "SMS"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_sci_fi_1
            name = "Sci fi 1"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_sci_fi_2
            name = "Sci fi 2"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_software_back
            name = "Back"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_software_remove
            name = "Remove"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_stnd
            name = "Stnd"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_ting_sms
            name = "Ting"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_urgent
            name = "Urgent"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_weird
            name = "Weird"
        },
        RingtoneModel().apply {
            id = R.raw.ringtone_wrong_answer
            name = "Wrong answer"
        }
    )

    // Extra ringtones go right after the first built-in one
    val extraRingtones = CommonUtil.getExtraRingtones(this)
    if (extraRingtones.isNotEmpty()) {
        // Inserting at index 1 shifts every built-in after the first one down by the number of
        // extras.
        ringtonesList.addAll(1, extraRingtones)
    }

    return ringtonesList
}

/**
 * Matches by name against the saved ringtoneName and falls back to index 0, the first built-in,
 * when nothing matches. A caller-supplied list must not be empty, while getRingtones always
 * returns at least fifteen entries.
 */
fun Context.getSelectedRingtone(ringtonesList: List<RingtoneModel>? = null): RingtoneModel {

    val ringtones = ringtonesList ?: getRingtones()

    var position = ringtones.indexOfFirst { it.name == MyApplication.getInstance().appSettingsModel.ringtoneName }
    if (position < 0) {
        position = 0
    }

    return ringtones[position]
}

/**
 * Tries sources in order: a two-letter SIM country, then the network country on non-CDMA phones,
 * then a reflective CDMA lookup. It then falls back to the locale country when the result is null
 * or not two letters, and returns the code in lowercase.
 */
fun Context.getCountryCode(): String? {
    var countryCode: String? = null

    val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    if (telephonyManager != null) {

        val simCountryIso = telephonyManager.simCountryIso
        if (simCountryIso != null && simCountryIso.length == 2) {
            countryCode = telephonyManager.simCountryIso
        } else if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            countryCode = telephonyManager.networkCountryIso
        } else {
            try {
                val systemPropertyClass = Class.forName("android.os.SystemProperties")
                val getMethod = systemPropertyClass.getMethod("get", String::class.java)
                // Reads the system property by reflection, then parses its first three characters
                // as an integer for the table below. A parse failure yields 0, which maps to null.
                val home = getMethod.invoke(systemPropertyClass, "ro.cdma.home.operator.numeric") as String?
                val mcc: Int? = home?.let { homeEntry -> try {
                    Integer.parseInt(homeEntry.substring(0, 3))
                } catch (e: Exception) {
                    0
                } }

                countryCode = when (mcc) {
                    310, 311, 312, 316 -> "US"
                    460 -> "CN"
                    455 -> "MO"
                    414 -> "MM"
                    619 -> "SL"
                    450 -> "KR"
                    634 -> "SD"
                    434 -> "UZ"
                    232 -> "AT"
                    204 -> "NL"
                    262 -> "DE"
                    247 -> "LV"
                    255 -> "UA"
                    330 -> "PR"
                    283 -> "AM"
                    else -> null
                }
            } catch (e: Exception) {
                // NO-OP
            }

        }
    }
    // The network ISO and the table result are checked again here, so anything that is not two
    // letters is replaced.
    if (countryCode == null || countryCode.length != 2) {
        countryCode = if (PermissionUtil.isAndroidNougatOrLater()) {
            try {
                resources.configuration.locales.get(0).country
            } catch (e: Exception) {
                null
            }
        } else {
            resources.configuration.locale.country
        }
    }

    return countryCode?.lowercase()
}

/**
 * From Android S the default vibrator comes from VibratorManager; older versions use the
 * deprecated VIBRATOR_SERVICE.
 */
val ContextWrapper.vibrator: Vibrator
    get() {
        val vibrator: Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        return vibrator
    }

val ContextWrapper.audioManager: AudioManager
    get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

/**
 * Backed by the application's devMode flag; setDevMode writes the same flag.
 */
val Context.isDevMode: Boolean
    get() = MyApplication.getInstance().devMode

fun Context.setDevMode(devMode: Boolean) {
    MyApplication.getInstance().devMode = devMode
}

/**
 * On Q and later, true only when the active network has a cellular, Wi-Fi or Ethernet transport.
 * Below Q, true when the active network info reports connected. Any exception yields false.
 */
fun Context.isNetworkConnected(): Boolean {
    var result = false
    try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (networkCapabilities != null) {
                    result = (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                }
            } else {
                @Suppress("DEPRECATION")
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null) {
                    result = networkInfo.isConnected
                }
            }
        }
    } catch (e: Exception) {
        return false
    }
    return result
}

/**
 * Int is treated as a string resource id. String is matched before the broader CharSequence case.
 * Any other type shows a fixed error text.
 */
fun Context.showToast(msg: Any, isLengthLong: Boolean = false) {
    when (msg) {
        is String -> Toast.makeText(this, msg, if (isLengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        is Int -> Toast.makeText(this, this.getString(msg), if (isLengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        is Char -> Toast.makeText(this, msg.toString(), if (isLengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        is CharSequence -> Toast.makeText(this, msg.toString(), if (isLengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        else -> Toast.makeText(this, "Error: message type is not supported", if (isLengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}

/**
 * True when at least one of the selected animation path, the video path or the custom animation
 * path is non-blank.
 */
fun Context.hasAppliedAnimation(): Boolean {

    return (MyApplication.getInstance().appSettingsModel.selectedAnimationPath.isNullOrBlank() &&
            MyApplication.getInstance().appSettingsModel.selectedVideoPath.isNullOrBlank() &&
            MyApplication.getInstance().appSettingsModel.customAnimationPath.isNullOrBlank()).not()
}

/**
 * True when either the maximum or the minimum battery alarm is on.
 */
fun Context.isBatteryAlarmEnabled(): Boolean {

    return (MyApplication.getInstance().appSettingsModel.isBatteryMaxEnabled ||
            MyApplication.getInstance().appSettingsModel.isBatteryMinEnabled)
}

/**
 * Requires both the enable flag and at least one applied animation path.
 */
fun Context.isAnimationActive(): Boolean {

    return (MyApplication.getInstance().appSettingsModel.isAnimationEnabled && hasAppliedAnimation())
}

/**
 * Subscribers to RxBus.subject receive the event synchronously on the caller's thread. The name
 * may be null.
 */
fun Context.postAppEvent(eventName: String?) {

    val appEventModel = AppEventModel()
    appEventModel.eventName = eventName
    RxBus.subject.onNext(appEventModel)
}

/**
 * Plain prefix check, so "ar", "ar-EG" and any other code starting with ar, fa or ur count as
 * right-to-left. The receiver is unused.
 */
fun Context.isRTL(language: String): Boolean {
    return language.startsWith("ar") || language.startsWith("fa") || language.startsWith("ur")
}

fun Context.doNothing() {
    // Just like its name XD
}

fun Context.enqueuePeriodicWork() {

    // Fifteen minutes is WorkManager's minimum periodic interval. With KEEP, an existing request
    // under this name stays as it is, so a changed interval or worker does not replace a request
    // that is already scheduled.
    val request = PeriodicWorkRequest.Builder(RestarterWorker::class.java, 15, TimeUnit.MINUTES).build()
    // Unique, so the six callers keep one periodic request rather than adding one each.
    WorkManager.getInstance(this).enqueueUniquePeriodicWork("RestarterWorker", ExistingPeriodicWorkPolicy.KEEP, request)
}
