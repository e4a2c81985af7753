/*
 * Holds the views of the battery-alarm settings layout: two threshold check boxes, three
 * alert-type check boxes, the settings icons beside them, the value labels, a Lottie click hint
 * and a banner slot. Each inflate overload ends in bind, which casts the view to LinearLayout and
 * passes it to the private constructor, where every field is resolved once and stays fixed for the
 * life of the binding.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;

/**
 * The root is exposed both as the public field root and through getRoot.
 */
public final class ActivityBatteryAlarmBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbarBatteryAlarm;
    public final CheckBox ckbBatteryMax;
    public final CheckBox ckbBatteryMin;
    public final CheckBox ckbAlertTypeRingtone;
    public final CheckBox ckbAlertTypeFlash;
    public final CheckBox ckbAlertTypeVibration;
    public final ImageView imgSettingsBatteryMax;
    public final ImageView imgSettingsBatteryMin;
    public final ImageView imgSettingsAlertTypeRingtone;
    public final ImageView imgSettingsAlertTypeFlash;
    public final ImageView imgSettingsAlertTypeVibration;
    public final ImageView imgSettingsRepeat;
    public final ImageView imgSettingsTime;
    public final TextView lblDeviceInfo;
    public final TextView lblFlash;
    public final TextView lblVibration;
    public final TextView lblVolume;
    public final TextView lblRingtone;
    public final TextView lblRepeat;
    public final TextView lblTime;
    public final LottieAnimationView ltClick;
    public final LayoutAdBannerAdaptiveBinding layoutAdBannerAlarm;

    /**
     * Root is the inflated LinearLayout; every other view is found in it by id.
     */
    private ActivityBatteryAlarmBinding(LinearLayout root) {
        this.root = root;
        toolbarBatteryAlarm = find(root, R.id.toolbar_battery_alarm);
        ckbBatteryMax = find(root, R.id.ckb_battery_max);
        ckbBatteryMin = find(root, R.id.ckb_battery_min);
        ckbAlertTypeRingtone = find(root, R.id.ckb_alert_type_ringtone);
        ckbAlertTypeFlash = find(root, R.id.ckb_alert_type_flash);
        ckbAlertTypeVibration = find(root, R.id.ckb_alert_type_vibration);
        imgSettingsBatteryMax = find(root, R.id.img_settings_battery_max);
        imgSettingsBatteryMin = find(root, R.id.img_settings_battery_min);
        imgSettingsAlertTypeRingtone = find(root, R.id.img_settings_alert_type_ringtone);
        imgSettingsAlertTypeFlash = find(root, R.id.img_settings_alert_type_flash);
        imgSettingsAlertTypeVibration = find(root, R.id.img_settings_alert_type_vibration);
        imgSettingsRepeat = find(root, R.id.img_settings_repeat);
        imgSettingsTime = find(root, R.id.img_settings_time);
        lblDeviceInfo = find(root, R.id.lbl_device_info);
        lblFlash = find(root, R.id.lbl_flash);
        lblVibration = find(root, R.id.lbl_vibration);
        lblVolume = find(root, R.id.lbl_volume);
        lblRingtone = find(root, R.id.lbl_ringtone);
        lblRepeat = find(root, R.id.lbl_repeat);
        lblTime = find(root, R.id.lbl_time);
        ltClick = find(root, R.id.lt_click);
        // The banner container is found under layout_ad_banner_alarm and wrapped in its own
        // binding, so its inner views are reached through layoutAdBannerAlarm.
        layoutAdBannerAlarm = LayoutAdBannerAdaptiveBinding.bind(find(root, R.id.layout_ad_banner_alarm));
    }

    /**
     * Inflates with no parent, so the layout params written on the XML root are not applied, and
     * the caller must attach the root itself, for example with setContentView.
     */
    public static ActivityBatteryAlarmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBatteryAlarmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than the
        // parent; when attachToParent is set, addView attaches it afterwards.
        View root = inflater.inflate(R.layout.activity_battery_alarm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBatteryAlarmBinding bind(View view) {
        // Throws ClassCastException if the view is not a LinearLayout.
        return new ActivityBatteryAlarmBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns LinearLayout, a narrower type than the View that ViewBinding declares.
        return root;
    }
}
