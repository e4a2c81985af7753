/*
 * Bottom sheet for editing four animation settings: play duration, closing method, and whether
 * date/time and percentage are shown. onCreate inflates the layout and seeds each control from the
 * shared model on MyApplication.instance. It then attaches listeners: each spinner listener writes
 * its choice into that model and saves it at once through CommonUtil.saveAppSettings. The two
 * switches get SettingsToggleListener instances tagged 0 and 1.
 */
package com.se.apps.ui.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.battery.charginganimation.funcharger.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.settings.DropdownAdapter
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class DialogSettings(
    ctx: BaseActivity<*, *, *>,
    val onShowDateTimeChanged: (Boolean) -> Unit,
    val onShowPercentageChanged: (Boolean) -> Unit
) : BottomSheetDialog(ctx, R.style.BottomSheetDialogTheme) {

    /**
     * The constructor's activity, used for resources, strings, adapters and saving settings.
     */
    val activity: AppCompatActivity = ctx

    private var durationSpinner: Spinner? = null
    private var closingSpinner: Spinner? = null

    private var showTimeSwitch: SwitchCompat? = null
    private var showPercentSwitch: SwitchCompat? = null

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the sheet fully expanded so every control shows without dragging.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_settings_animation, null)
        durationSpinner = contentView.findViewById(R.id.spn_duration)
        closingSpinner = contentView.findViewById(R.id.spn_closing_method)
        showTimeSwitch = contentView.findViewById(R.id.sw_show_time)
        showPercentSwitch = contentView.findViewById(R.id.sw_show_percent)

        setContentView(contentView)

        val resources = activity.resources

        // 1. SETUP DURATION
        val arrDuration = resources.getStringArray(R.array.arr_duration_text)
        // Parallel to arrDuration: the entry at a position is the value stored for the label at
        // that position.
        val arrDurationValue = resources.getStringArray(R.array.arr_duration_value)
        durationSpinner?.adapter = DropdownAdapter(activity, arrDuration)
        // The stored Int is matched as text, e.g. playDuration 30 matches the entry "30". No match
        // gives -1, which fails the range check and leaves the first item selected.
        val index = arrDurationValue.indexOf(MyApplication.instance.appSettingsModel.playDuration.toString())
        if (index in arrDuration.indices) durationSpinner?.setSelection(index)
        durationSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                MyApplication.instance.appSettingsModel.playDuration = try {
                    // Reads the value at the chosen position; an entry that is not an integer
                    // falls back to 15.
                    arrDurationValue[position].toInt()
                } catch (e: Exception) {
                    15
                }
                CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 2. SETUP CLOSING METHOD
        val arrCloseMethod = arrayOf(activity.getString(R.string.single_tap), activity.getString(R.string.double_tap))
        closingSpinner?.adapter = DropdownAdapter(activity, arrCloseMethod)
        // The stored closingMethod is used directly as the position, so it must be 0 (single tap)
        // or 1 (double tap).
        closingSpinner?.setSelection(MyApplication.instance.appSettingsModel.closingMethod)
        closingSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 1 stores 1 and any other position stores 0, so the saved value stays
                // within the two choices.
                MyApplication.instance.appSettingsModel.closingMethod = if (position == 1) 1 else 0
                CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 3. SETUP SHOW TIME
        showTimeSwitch?.isChecked = MyApplication.instance.appSettingsModel.isShowDateTime
        // The switch is checked before its listener is attached, so seeding it from the model does
        // not reach the listener.
        showTimeSwitch?.setOnCheckedChangeListener(SettingsToggleListener(this, 0))

        // 4. SETUP SHOW PERCENTAGE
        showPercentSwitch?.isChecked = MyApplication.instance.appSettingsModel.isShowPercentage
        showPercentSwitch?.setOnCheckedChangeListener(SettingsToggleListener(this, 1))
    }
}
