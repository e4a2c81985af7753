/*
 * Binds the battery-info layout: a circular percentage indicator, labels for percent, time left,
 * capacity, health, temperature, technology and voltage, and a banner slot. The views are found
 * with plain findViewById, which returns null for an id not in the layout, so a missing view shows
 * up later as a null field rather than failing at bind time.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.battery.charginganimation.funcharger.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityBatteryInfoBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbarBatteryInfo;
    public final LayoutAdBannerAdaptiveBinding layoutAdBannerBatteryInfo;
    public final CircularProgressIndicator pbPercentage;
    public final TextView lblPercent;
    public final TextView lblTimeLeft;
    public final TextView lblCapacity;
    public final TextView lblHealth;
    public final TextView lblTemperature;
    public final TextView lblTechnology;
    public final TextView lblVoltage;

    private ActivityBatteryInfoBinding(LinearLayout root) {
        this.root = root;
        toolbarBatteryInfo = root.findViewById(R.id.toolbar_battery_info);
        layoutAdBannerBatteryInfo = LayoutAdBannerAdaptiveBinding.bind(root.findViewById(R.id.layout_ad_banner_battery_info));
        pbPercentage = root.findViewById(R.id.pb_percentage);
        lblPercent = root.findViewById(R.id.lbl_percent);
        lblTimeLeft = root.findViewById(R.id.lbl_time_left);
        lblCapacity = root.findViewById(R.id.lbl_capacity);
        lblHealth = root.findViewById(R.id.lbl_health);
        lblTemperature = root.findViewById(R.id.lbl_temperature);
        lblTechnology = root.findViewById(R.id.lbl_technology);
        lblVoltage = root.findViewById(R.id.lbl_voltage);
    }

    public static ActivityBatteryInfoBinding inflate(LayoutInflater inflater) {
        // Only a no-parent overload exists, so the root's XML layout params are dropped and there
        // is no option to attach it to a parent here.
        return bind(inflater.inflate(R.layout.activity_battery_info, null, false));
    }

    public static ActivityBatteryInfoBinding bind(View view) {
        return new ActivityBatteryInfoBinding((LinearLayout) view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
