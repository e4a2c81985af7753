/*
 * Shows a snapshot of the battery's state, refreshed each time the screen resumes. onResume reads
 * the last battery-changed broadcast, then fills the percent, time-left, progress bar, capacity,
 * health, temperature, technology and voltage views from that broadcast and from BatteryManager
 * properties. Nothing listens for later changes, so values only refresh on the next onResume.
 * initView sets up the toolbar, the optional hiding of system bars and a banner, while the
 * overrides give the base activity this view, a presenter and an inflated binding.
 */
package com.se.apps.ui.batteryinfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.ActivityBatteryInfoBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.NumberUtil
import com.se.apps.util.PermissionUtil
import com.se.apps.util.extension.estimateTimeLeft
import com.se.apps.util.extension.setIndicatorColorByPercent

class BatteryInfoActivity :
    BaseActivity<BatteryInfoView, BatteryInfoPresenterImp, ActivityBatteryInfoBinding>(),
    BatteryInfoView {

    override fun createView() = this

    companion object {
        const val ZERO = 0
    }

    override fun createPresenter(): BatteryInfoPresenterImp {
        return BatteryInfoPresenterImp(this)
    }

    override fun createBinding(): ActivityBatteryInfoBinding {
        return ActivityBatteryInfoBinding.inflate(layoutInflater)
    }

    override fun initView() {
        setupToolbar(binding.toolbarBatteryInfo, R.string.battery_status, onNavigate = {
            finish()
        })

        // The hide setting is read from app settings each time initView runs, so the bars are only
        // hidden when it is on.
        if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }

        MyApplication.getInstance().adsManager.showBannerAdaptive(
            getActivity(),
            binding.layoutAdBannerBatteryInfo.root,
            MyApplication.getInstance().adsConfigModel.bannerBatteryInfo
        )
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver registers nothing and just returns the last sticky battery broadcast, or
        // null, in which case the whole block is skipped and the views keep their previous text.
        val batteryStatus = registerReceiver(null, intentFilter)
        batteryStatus?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Level is scaled to 0–100 with truncation, e.g. level 45 of scale 50 gives 90; a zero
            // scale yields ZERO rather than dividing.
            val batteryPct = if (scale != ZERO) ((level * 100).toFloat() / scale).toInt() else ZERO
            // Zero or negative percentages print N/A, yet the raw value still drives the time
            // estimate and progress bar below.
            val percentText = if (batteryPct > 0) {
                "$batteryPct"
            } else {
                "N/A"
            }
            binding.lblPercent.text = String.format(getString(R.string.value_percent), percentText)
            estimateTimeLeft(batteryPct, binding.lblTimeLeft)
            binding.pbPercentage.setIndicatorColorByPercent(batteryPct)
            // The animated setProgress(int, boolean) overload exists from API 24, so older devices
            // set the value directly.
            if (PermissionUtil.isAndroidNougatOrLater()) {
                binding.pbPercentage.setProgress(batteryPct, true)
            } else {
                binding.pbPercentage.progress = batteryPct
            }
            val batteryManager = getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            val chargeCounter =
                batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            val capacityBattery =
                batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    ?: ZERO
            // Charge counter per percent of charge, scaled to the full capacity in mAh
            val mAh = if (batteryManager == null || capacityBattery == ZERO) {
                ZERO
            } else {
                (chargeCounter?.div(capacityBattery) ?: ZERO) / 10
            }
            var cap = if (mAh > 0) {
                NumberUtil.formatNumber(mAh)
            } else {
                "N/A"
            }
            cap = String.format(getString(R.string._mah), cap)
            binding.lblCapacity.text = cap

            // A missing health extra defaults to -1 and, like any unlisted code, falls through to
            // the unknown text.
            val health = when (it.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
                BatteryManager.BATTERY_HEALTH_COLD -> getString(R.string.cold)
                BatteryManager.BATTERY_HEALTH_DEAD -> getString(R.string.dead)
                BatteryManager.BATTERY_HEALTH_GOOD -> getString(R.string.good)
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> getString(R.string.overheat)
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> getString(R.string.over_voltage)
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> getString(R.string.unspecified_failure)
                else -> getString(R.string.unknown)
            }

            binding.lblHealth.text = health

            // The extra is in tenths of a degree Celsius, e.g. 315 becomes 31.5 °C and 31.5 × 1.8
            // + 32 = 88.7 °F; a missing extra gives -0.1.
            val temp: Float =
                it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1).toFloat() / 10

            val temperature = String.format(
                getString(R.string._degree),
                NumberUtil.formatNumber(temp),
                NumberUtil.formatNumber(temp * 1.8f + 32)
            )
            binding.lblTemperature.text = temperature

            val technology = it.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
            binding.lblTechnology.text = technology

            // The raw voltage extra, in millivolts, is formatted as is, with ZERO when it is
            // absent.
            val voltage = it.getIntExtra(BatteryManager.EXTRA_VOLTAGE, ZERO)
            binding.lblVoltage.text = String.format(getString(R.string._voltage), NumberUtil.formatNumber(voltage))
        }
    }
}
