/*
 * Builds and shows the app's modal settings and prompt dialogs, each inflated by createDialog into
 * a title-less window with a transparent background and a fixed width. Most show methods return
 * early on a null activity or context. Each then looks up its views by id and seeds the controls
 * from passed values or from MyApplication.instance.appSettingsModel. Buttons are wired through
 * setOnSafeClickListener, and the dialog is shown once wiring is done. Results usually go back
 * through caller lambdas after dismissal, though some dialogs save settings directly through
 * CommonUtil.saveAppSettings. Test and preview flags live in locals captured by the listeners, so
 * they start fresh on every call.
 */
package com.se.apps.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import com.se.apps.data.model.AlarmRepeatModel
import com.se.apps.data.model.RingtoneModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.batteryalarm.AlarmRepeatAdapter
import com.se.apps.ui.batteryalarm.RingtoneAdapter
import com.se.apps.ui.batteryalarm.SwitchCheckListener
import com.se.apps.ui.settings.DropdownAdapter
import com.se.apps.util.extension.getRingtones
import com.se.apps.util.extension.setOnSafeClickListener
import kotlin.jvm.internal.Ref

/**
 * Holds no fields; every piece of dialog state is local to the call that created it.
 */
object DialogUtil {
    /**
     * requestWindowFeature must run before setContentView, because Android rejects window feature
     * requests once content has been added. The transparent window background lets the layout's
     * own background decide what is visible. With isCancelable set to false, back presses and
     * outside touches do not close the dialog, so only its buttons do.
     */
    fun createDialog(context: Context, layoutRes: Int, isCancelable: Boolean): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setContentView(layoutRes)

        val width = CommonUtil.getDimensionPixelSize(context, R.dimen.dimen_340)
        // The width comes from the dimen resource in pixels, and the height wraps whatever the
        // inflated layout needs.
        dialog.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(isCancelable)

        return dialog
    }

    /**
     * Lets the user pick one of seven battery alert repeat intervals and hands the chosen model to
     * onOkClick. The title names the stored interval, and the stored interval is also the
     * pre-enabled row.
     */
    fun showAlertRepeatDialog(
        activity: BaseActivity<*, *, *>?,
        onOkClick: (AlarmRepeatModel?) -> Unit,
        onCancelClick: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val dialog = createDialog(activity, R.layout.dialog_settings_alert_repeat, false)
        val lblTitle = dialog.findViewById<TextView>(R.id.lbl_title)
        val rclRepeat = dialog.findViewById<RecyclerView>(R.id.rcl_repeat)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        val titleString = activity.getString(R.string.alarm_frequency)
        // Each key is built as an Int product and then widened, e.g. 2 * 60 * 1000 = 120000 ms.
        // Each of the seven intervals gets a name in the title.
        val repeatDurationName = when (MyApplication.instance.appSettingsModel.batteryAlertRepeat) {
            (30 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_30s)
            (45 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_45s)
            (60 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_1m)
            (2 * 60 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_2m)
            (5 * 60 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_5m)
            (10 * 60 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_10m)
            (15 * 60 * 1000).toLong() -> activity.getString(R.string.alarm_frequency_15m)
            else -> ""
        }
        // titleString is used as a format with one insertion. A stored interval outside the seven
        // keys inserts an empty name.
        lblTitle.text = String.format(titleString, repeatDurationName)

        // Built in ascending order: index 0 is 30 s, index 3 is 2 min (120000 ms) and index 6 is
        // 15 min (900000 ms). The nullable element type only matches the adapter and lookups
        // below; every entry is constructed non-null.
        val repeatDurationList = arrayOf<AlarmRepeatModel?>(
            AlarmRepeatModel().apply {
                repeatInterval = (30 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_30s)
            },
            AlarmRepeatModel().apply {
                repeatInterval = (45 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_45s)
            },
            AlarmRepeatModel().apply {
                repeatInterval = (60 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_1m)
            },
            AlarmRepeatModel().apply {
                repeatInterval = (2 * 60 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_2m)
            },
            AlarmRepeatModel().apply {
                repeatInterval = (5 * 60 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_5m)
            },
            AlarmRepeatModel().apply {
                // 10 * 60 * 1000 = 600000 ms, well within Int range before toLong().
                repeatInterval = (10 * 60 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_10m)
            },
            AlarmRepeatModel().apply {
                repeatInterval = (15 * 60 * 1000).toLong()
                label = activity.getString(R.string.alarm_frequency_15m)
            }
        ).toList()

        // Returns -1 when the stored interval is not one of the seven.
        val repeatIndex = repeatDurationList.indexOfFirst {
            it?.repeatInterval == MyApplication.instance.appSettingsModel.batteryAlertRepeat
        }
        // max(0, -1) = 0, so an unknown stored interval enables the 30 s row. For example, a
        // stored 300000 gives index 4 and enables the 5 min row. Because all entries are built
        // non-null, the !! does not throw here.
        repeatDurationList[kotlin.math.max(0, repeatIndex)]!!.enabled = true

        // filterNotNull makes a new list but keeps the same model objects. Any enabled flag
        // changed on them through the adapter is therefore seen by the find in the OK handler.
        val adapter = AlarmRepeatAdapter(activity, repeatDurationList.filterNotNull())
        rclRepeat.layoutManager = LinearLayoutManager(activity)
        // The list always has seven rows, so the RecyclerView's size never depends on adapter
        // changes.
        rclRepeat.setHasFixedSize(true)
        rclRepeat.adapter = adapter

        // The dialog closes before onOkClick runs, so the callback can open another dialog without
        // this one still on screen.
        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Takes the first entry with enabled set. onOkClick receives null only if no entry
            // is enabled when OK is tapped.
            val selectedItem = repeatDurationList.find { it?.enabled == true }
            onOkClick(selectedItem)
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onCancelClick()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Chooses between two flash modes encoded as Ints, 0 for rhythm and 1 for continuous, and lets
     * the user start and stop a test run through testFeature.
     */
    fun showAlertFlashDialog(
        activity: BaseActivity<*, *, *>?,
        currentFeature: Int,
        onOkClick: (Int) -> Unit,
        testFeature: (Int, Boolean) -> Unit,
        onCancelClick: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val dialog = createDialog(activity, R.layout.dialog_settings_alert_type_flash, false)
        val radRhythm = dialog.findViewById<RadioButton>(R.id.rad_rhythm)
        val radContinuous = dialog.findViewById<RadioButton>(R.id.rad_continuous)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)
        val btnTest = dialog.findViewById<TextView>(R.id.btn_test)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        // Any currentFeature other than 0, such as 2, preselects continuous.
        if (currentFeature == 0) {
            radRhythm.isChecked = true
        } else {
            radContinuous.isChecked = true
        }

        // Test state, shared with the check-change listener
        val isTesting = Ref.BooleanRef()
        // The listener is attached after the preselection above, so setting the initial check does
        // not trigger it. It gets the same isTesting ref and testFeature, plus the constant 0.
        radRhythm.setOnCheckedChangeListener(TestToggleListener(isTesting, testFeature, 0))

        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Reads the radio state at tap time. The dialog reports only 0 or 1, whatever value
            // came in as currentFeature.
            val selectedFeature = if (radRhythm.isChecked) 0 else 1
            onOkClick(selectedFeature)
        }

        // Each tap flips isTesting and passes the new state on. The first tap calls
        // testFeature(feature, true) and shows the stop text; the next tap calls
        // testFeature(feature, false) and restores the test text.
        btnTest.setOnSafeClickListener {
            val currentSelectedFeature = if (radRhythm.isChecked) 0 else 1
            isTesting.element = !isTesting.element
            testFeature(currentSelectedFeature, isTesting.element)
            val buttonTextResId = if (isTesting.element) R.string.stop else R.string.test
            btnTest.text = activity.getString(buttonTextResId)
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onCancelClick()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Follows the same flow as showAlertFlashDialog on the same flash layout, with the title
     * swapped for the vibration label. The listener constant here is 1 instead of 0, and results
     * use the same encoding: 0 for rhythm, 1 for continuous.
     */
    fun showAlertVibrationDialog(
        activity: BaseActivity<*, *, *>?,
        currentFeature: Int,
        onOkClick: (Int) -> Unit,
        testFeature: (Int, Boolean) -> Unit,
        onCancelClick: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val dialog = createDialog(activity, R.layout.dialog_settings_alert_type_flash, false)
        val lblTitle = dialog.findViewById<TextView>(R.id.lbl_title)
        val radRhythm = dialog.findViewById<RadioButton>(R.id.rad_rhythm)
        val radContinuous = dialog.findViewById<RadioButton>(R.id.rad_continuous)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)
        val btnTest = dialog.findViewById<TextView>(R.id.btn_test)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        // Only the title is replaced; the rest of the layout's texts stay as inflated.
        lblTitle.text = activity.getString(R.string.alert_type_vibration)

        if (currentFeature == 0) {
            radRhythm.isChecked = true
        } else {
            radContinuous.isChecked = true
        }

        // Test state, shared with the check-change listener
        val isTesting = Ref.BooleanRef()
        radRhythm.setOnCheckedChangeListener(TestToggleListener(isTesting, testFeature, 1))

        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            val selectedFeature = if (radRhythm.isChecked) 0 else 1
            onOkClick(selectedFeature)
        }

        btnTest.setOnSafeClickListener {
            val currentSelectedFeature = if (radRhythm.isChecked) 0 else 1
            isTesting.element = !isTesting.element
            testFeature(currentSelectedFeature, isTesting.element)
            val buttonTextResId = if (isTesting.element) R.string.stop else R.string.test
            btnTest.text = activity.getString(buttonTextResId)
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onCancelClick()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Shows the ringtone picker with a volume slider, a preview toggle and an add button. It
     * returns the shown dialog, or null when activity is null, so the caller keeps a handle to it.
     */
    fun showAlertRingtoneDialog(
        activity: BaseActivity<*, *, *>?,
        currentVolume: Int,
        currentRingtoneIndex: Int,
        testRingtone: (RingtoneModel, Boolean, Float) -> Unit,
        previewRingtone: (RingtoneModel, Boolean, Float) -> Unit,
        onOkClick: (Int, String) -> Unit,
        onCancelClick: () -> Unit,
        onAddClick: () -> Unit
    ): Dialog? {
        // dialog is null only when activity is null. The combined check below lets both be used as
        // non-null afterwards.
        var dialog: Dialog? = null
        if (activity != null) {
            dialog = createDialog(activity, R.layout.dialog_settings_alert_type_ringtone, false)
        }
        if (activity == null || dialog == null) {
            return dialog
        }

        val rclRingtone = dialog.findViewById<RecyclerView>(R.id.rcl_ringtone)
        val fabAdd = dialog.findViewById<FloatingActionButton>(R.id.fab_add)
        val skbVolume = dialog.findViewById<Slider>(R.id.skb_volume)
        val lblVolume = dialog.findViewById<TextView>(R.id.lbl_volume)
        val imgPlay = dialog.findViewById<ImageView>(R.id.img_play)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        // A mutable local captured by the adapter callback, the add button and the play button, so
        // all three read and write the same preview state.
        var isPreviewing = false
        val ringtoneItems = activity.getRingtones()

        // Matches the stored ringtoneName against item names and gets -1 when no name matches.
        val selectedIndex = ringtoneItems.indexOfFirst { ringtoneItem ->
            ringtoneItem.name == MyApplication.instance.appSettingsModel.ringtoneName
        }
        // A missing name falls back to the first ringtone. This relies on getRingtones returning
        // at least one item, since index 0 is read either way.
        ringtoneItems[kotlin.math.max(0, selectedIndex)].isSelected = true

        // The row callback reads isPreviewing and the slider value when the row is tapped, not
        // when the adapter is built.
        val ringtoneAdapter = RingtoneAdapter(activity, ringtoneItems) { selectedItem ->
            testRingtone(selectedItem, isPreviewing, skbVolume.value)
        }
        rclRingtone.layoutManager = LinearLayoutManager(activity)
        rclRingtone.setHasFixedSize(true)
        rclRingtone.adapter = ringtoneAdapter

        // A non-negative currentRingtoneIndex overrides the name-based selection above. A negative
        // one keeps it.
        if (currentRingtoneIndex >= 0) {
            ringtoneAdapter.selectItem(currentRingtoneIndex)
        }

        rclRingtone.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The 10-pixel threshold ignores small scroll steps. For example, dy = 15 hides
                // the button, dy = -15 shows it again, and dy = 5 leaves it as it is.
                if (dy > 10 && fabAdd.isShown) {
                    fabAdd.hide()
                }
                if (dy < -10 && !fabAdd.isShown) {
                    fabAdd.show()
                }
                // When the list is at its top, canScrollVertically(-1) is false, so the add button
                // is always shown there whatever the scroll direction.
                if (!recyclerView.canScrollVertically(-1)) {
                    fabAdd.show()
                }
            }
        })

        // A running preview is stopped first: the flag is cleared, previewRingtone gets false and
        // the icon goes back to play. Only then does onAddClick run.
        fabAdd.setOnSafeClickListener {
            if (isPreviewing) {
                isPreviewing = false
                previewRingtone(ringtoneAdapter.getSelectedOrDefault(), isPreviewing, skbVolume.value)
                imgPlay.setImageResource(R.drawable.ic_play)
            }
            onAddClick()
        }

        // The label starts from the stored volume. Because the change listener is added before the
        // value is set, assigning currentVolume below also updates the label.
        lblVolume.text = MyApplication.instance.appSettingsModel.ringtoneVolume.toString()
        // Shows the slider value truncated, e.g. 42.7 is displayed as 42.
        skbVolume.addOnChangeListener { _, value, _ -> lblVolume.text = value.toInt().toString() }
        skbVolume.value = currentVolume.toFloat()

        // Each tap flips the preview state, passes the selected ringtone and current volume with
        // it, and shows pause while previewing and play otherwise.
        imgPlay.setOnSafeClickListener {
            isPreviewing = !isPreviewing
            previewRingtone(ringtoneAdapter.getSelectedOrDefault(), isPreviewing, skbVolume.value)
            val drawableRes = if (isPreviewing) R.drawable.ic_pause else R.drawable.ic_play
            imgPlay.setImageResource(drawableRes)
        }

        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Reports the volume truncated to an Int and the name of the selected ringtone, or of
            // the default item.
            onOkClick(skbVolume.value.toInt(), ringtoneAdapter.getSelectedOrDefault().name)
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onCancelClick()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Edits two battery thresholds on separate sliders and returns them as Ints, max first and min
     * second.
     */
    fun showBatteryThresholdDialog(
        activity: BaseActivity<*, *, *>?,
        currentMax: Int,
        currentMin: Int,
        onOkClick: (Int, Int) -> Unit,
        onCancelClick: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val dialog = createDialog(activity, R.layout.dialog_settings_battery_threshold, false)
        val skbMax = dialog.findViewById<Slider>(R.id.skb_battery_max)
        val skbMin = dialog.findViewById<Slider>(R.id.skb_battery_min)
        val lblMax = dialog.findViewById<TextView>(R.id.lbl_battery_max)
        val lblMin = dialog.findViewById<TextView>(R.id.lbl_battery_min)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        // Each listener is added before its slider value is set, so the initial values already
        // appear in the labels. The max listener gets 0 and the min listener gets 1.
        skbMax.addOnChangeListener(BatteryThresholdSliderListener(0, activity, lblMax))
        skbMax.value = currentMax.toFloat()

        skbMin.addOnChangeListener(BatteryThresholdSliderListener(1, activity, lblMin))
        skbMin.value = currentMin.toFloat()

        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Float slider values are truncated, e.g. 80.9 becomes 80.
            onOkClick(skbMax.value.toInt(), skbMin.value.toInt())
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onCancelClick()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Edits a start and end time as the two thumbs of one RangeSlider and returns them as Floats.
     */
    fun showDisturbTimeDialog(
        activity: BaseActivity<*, *, *>?,
        currentStartTime: Float,
        currentEndTime: Float,
        onOkClick: (Float, Float) -> Unit,
        onCancelClick: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val dialog = createDialog(activity, R.layout.dialog_settings_battery_alert_time, false)
        val skbTime = dialog.findViewById<RangeSlider>(R.id.skb_time)
        val lblTime = dialog.findViewById<TextView>(R.id.lbl_time)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        // The listener is registered before setValues, so the label already reflects the incoming
        // times when the dialog opens.
        skbTime.addOnChangeListener(AlertTimeSliderListener(lblTime, activity, skbTime))
        skbTime.setValues(currentStartTime, currentEndTime)

        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Index 0 is taken as the start and index 1 as the end. This relies on setValues above
            // having given the slider exactly two values.
            val values = skbTime.values
            val startTime = values[0]
            val endTime = values[1]
            onOkClick(startTime, endTime)
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onCancelClick()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Shows two dropdowns whose changes are written to settings at once, on selection. OK only
     * dismisses the dialog and runs callback.
     */
    fun showAppliedSuccessDialog(activity: BaseActivity<*, *, *>?, callback: () -> Unit) {
        if (activity == null) {
            return
        }
        val dialog = createDialog(activity, R.layout.dialog_applied_success, false)
        val spnDuration = dialog.findViewById<Spinner>(R.id.spn_duration)
        val spnClosingMethod = dialog.findViewById<Spinner>(R.id.spn_closing_method)
        val btnOk = dialog.findViewById<TextView>(R.id.btn_ok)

        val resources = activity.resources
        // The text and value arrays are read as parallel, so position i in one describes position
        // i in the other.
        val arrDuration = resources.getStringArray(R.array.arr_duration_text)
        val arrDurationValue = resources.getStringArray(R.array.arr_duration_value)

        val durationAdapter = DropdownAdapter(activity, arrDuration)
        // The stored playDuration is matched as a string against the value array and gives -1 when
        // absent.
        val durationIndex =
            arrDurationValue.indexOf(MyApplication.instance.appSettingsModel.playDuration.toString())
        spnDuration.adapter = durationAdapter

        // Out-of-range or missing indexes leave the spinner on its default first item.
        if (durationIndex >= 0 && durationIndex < arrDuration.size) {
            spnDuration.setSelection(durationIndex)
        }

        spnDuration.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // A value that does not parse as an Int is saved as 15.
                var duration = 15
                try {
                    duration = arrDurationValue[i].toInt()
                } catch (ignored: Exception) {
                }
                MyApplication.instance.appSettingsModel.playDuration = duration
                CommonUtil.saveAppSettings(
                    activity,
                    MyApplication.instance.appSettingsModel
                )
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        val arrClosingMethod = arrayOf(
            activity.getString(R.string.single_tap),
            activity.getString(R.string.double_tap)
        )
        val closingMethodAdapter = DropdownAdapter(activity, arrClosingMethod)
        spnClosingMethod.adapter = closingMethodAdapter
        // The stored closingMethod is used directly as the position, so it must be 0 or 1 to match
        // the two entries.
        spnClosingMethod.setSelection(MyApplication.instance.appSettingsModel.closingMethod)

        spnClosingMethod.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Position 1 maps to 1 and any other position maps to 0, so only 0 or 1 is ever
                // saved.
                MyApplication.instance.appSettingsModel.closingMethod = if (i == 1) 1 else 0
                CommonUtil.saveAppSettings(
                    activity,
                    MyApplication.instance.appSettingsModel
                )
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        btnOk.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            callback()
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Explains how to grant storage access manually, and can send the user to settings through
     * onOpenSettings. Unlike most dialogs here, it takes a non-null context and has no early
     * return.
     */
    fun showStoragePermissionManualDialog(context: Context, onOpenSettings: () -> Unit) {
        val dialog = createDialog(context, R.layout.dialog_ask_manual_storage_permission, false)
        val btnOpenSettings = dialog.findViewById<TextView>(R.id.btn_open_settings)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        // On Android 13 and later, the layout's default text is replaced with the images-access
        // guide.
        if (PermissionUtil.isAndroid13OrLater()) {
            val lblContent = dialog.findViewById<TextView>(R.id.lbl_content)
            lblContent.text = context.getString(R.string.images_access_guide)
        }

        btnOpenSettings.setOnSafeClickListener {
            // The flag is set before dismissal and before onOpenSettings runs, so it is already
            // true when the other app opens.
            MyApplication.instance.adsConfigModel.isOpeningExternalApp =
                true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onOpenSettings()
        }

        // Cancel only dismisses the dialog and reports nothing to the caller.
        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Shows the rate prompt and counts how often it has been shown. This dialog is cancelable, so
     * back presses or outside touches close it without any callback.
     */
    fun showRatingDialog(activity: BaseActivity<*, *, *>?, isManualRating: Boolean = true) {
        if (activity == null) {
            return
        }

        // Writes the count plus 1 while the reported count is below 2. For example, 0 becomes 1
        // and 1 becomes 2, and from 2 on nothing is written.
        if (CommonUtil.getRateDialogShowCount(activity) < 2) {
            SharedPreferencesUtil.putPreference(
                MyApplication.instance.sharedPreferences,
                "count_showing_rate_dialog",
                CommonUtil.getRateDialogShowCount(activity) + 1
            )
        }

        val dialog = createDialog(activity, R.layout.dialog_rating, true)
        val cbDontAskAgain = dialog.findViewById<CheckBox>(R.id.ckb_dont_ask_again)
        val btnRate = dialog.findViewById<TextView>(R.id.btn_rate)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)
        // The checkbox listener gets the activity twice and the constant 2.
        cbDontAskAgain.setOnCheckedChangeListener(SwitchCheckListener(activity, activity, 2))

        btnRate.setOnSafeClickListener {
            // rateApp runs before dismissal and before isOpeningExternalApp is set.
            CommonUtil.rateApp(activity)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // A manual rating flags an external-app launch. Otherwise the never-ask-again setting
            // is set and saved, and the save is skipped when it is already true.
            if (isManualRating) {
                MyApplication.instance.adsConfigModel.isOpeningExternalApp =
                    true
            } else if (!MyApplication.instance.appSettingsModel.dontShowRateDialogAgain) {
                MyApplication.instance.appSettingsModel.dontShowRateDialogAgain = true
                CommonUtil.saveAppSettings(
                    activity,
                    MyApplication.instance.appSettingsModel
                )
            }
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Offers an upgrade step. Next dismisses the dialog and calls onNextClick; Cancel only
     * dismisses it.
     */
    fun showPremiumDialog(context: Context?, onNextClick: () -> Unit) {
        if (context == null) {
            return
        }
        val dialog = createDialog(context, R.layout.dialog_upgrade_premium, false)
        val btnNext = dialog.findViewById<TextView>(R.id.btn_next)
        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)

        btnNext.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onNextClick()
        }

        btnCancel.setOnSafeClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}
