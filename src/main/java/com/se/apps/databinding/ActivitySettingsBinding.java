/*
 * Gives the settings screen its views from a LinearLayout root: option spinners and switches, a
 * volume RangeSlider with its label, the version text and new-version marker, a column of text
 * buttons, section labels and an adaptive banner slot. inflate builds the tree with no parent.
 * bind then casts the root and runs the private constructor, which resolves every id once. Fields
 * are final, so the binding reflects only the tree it was built from.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;
import com.google.android.material.slider.RangeSlider;

public final class ActivitySettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbarSettings;
    public final Spinner spnDuration;
    public final Spinner spnClosingMethod;
    public final SwitchCompat swEnableAnimation;
    public final SwitchCompat swShowTime;
    public final SwitchCompat swShowPercent;
    public final RangeSlider slVolume;
    public final TextView lblVolume;
    public final TextView lblVersion;
    public final View vwNewVersion;
    public final LayoutAdBannerAdaptiveBinding layoutAdBanner;
    public final TextView btnMoreApps;
    public final TextView btnChangeLanguage;
    public final TextView btnRateApp;
    public final TextView btnShareApp;
    public final TextView btnCheckUpdate;
    public final TextView btnManageSubs;
    public final TextView btnFeedback;
    public final TextView btnTerms;
    public final TextView btnPrivacyConsent;
    public final TextView btnRevokeConsent;
    public final TextView labelGeneral;
    public final TextView labelChargingAnimation;
    public final TextView labelDuration;
    public final TextView labelClosing;
    public final TextView labelShowTime;
    public final TextView labelShowPercent;
    public final TextView labelActivateAnimation;

    /**
     * Each lookup is root.findViewById, which also matches the root itself and returns null for an
     * absent id. No result is checked, so a field is null whenever the layout lacks its id.
     */
    private ActivitySettingsBinding(LinearLayout root) {
        this.root = root;
        toolbarSettings = root.findViewById(R.id.toolbar_settings);
        spnDuration = root.findViewById(R.id.spn_duration);
        spnClosingMethod = root.findViewById(R.id.spn_closing_method);
        swEnableAnimation = root.findViewById(R.id.sw_enable_animation);
        swShowTime = root.findViewById(R.id.sw_show_time);
        swShowPercent = root.findViewById(R.id.sw_show_percent);
        // A RangeSlider holds a list of values rather than a single one, which any code reading
        // the volume from it has to account for.
        slVolume = root.findViewById(R.id.sl_volume);
        lblVolume = root.findViewById(R.id.lbl_volume);
        lblVersion = root.findViewById(R.id.lbl_version);
        vwNewVersion = root.findViewById(R.id.vw_new_version);
        // The slot's lookup result goes straight into the nested bind with no null check. The
        // layout therefore needs a layout_ad_banner view for the banner binding to get a real
        // view.
        layoutAdBanner = LayoutAdBannerAdaptiveBinding.bind(root.findViewById(R.id.layout_ad_banner));
        btnMoreApps = root.findViewById(R.id.btn_more_apps);
        btnChangeLanguage = root.findViewById(R.id.btn_change_language);
        btnRateApp = root.findViewById(R.id.btn_rate_app);
        btnShareApp = root.findViewById(R.id.btn_share_app);
        btnCheckUpdate = root.findViewById(R.id.btn_check_update);
        btnManageSubs = root.findViewById(R.id.btn_manage_subs);
        btnFeedback = root.findViewById(R.id.btn_feedback);
        btnTerms = root.findViewById(R.id.btn_terms);
        btnPrivacyConsent = root.findViewById(R.id.btn_privacy_consent);
        btnRevokeConsent = root.findViewById(R.id.btn_revoke_consent);
        labelGeneral = root.findViewById(R.id.label_general);
        labelChargingAnimation = root.findViewById(R.id.label_charging_animation);
        labelDuration = root.findViewById(R.id.label_duration);
        labelClosing = root.findViewById(R.id.label_closing);
        labelShowTime = root.findViewById(R.id.label_show_time);
        labelShowPercent = root.findViewById(R.id.label_show_percent);
        labelActivateAnimation = root.findViewById(R.id.label_activate_animation);
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        // With a null parent, no LayoutParams are generated for the root and nothing is attached;
        // whoever receives getRoot must place it.
        return bind(inflater.inflate(R.layout.activity_settings, null, false));
    }

    public static ActivitySettingsBinding bind(View view) {
        return new ActivitySettingsBinding((LinearLayout) view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
