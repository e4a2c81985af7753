/*
 * Holds every view of the home layout so the main screen can fill them: a toolbar, the battery
 * percentage ring with its percent and time-left labels, entry buttons, and for each animation
 * category a label, a view-all button and a list. Both inflate overloads reach bind, which casts
 * the root to LinearLayout; the private constructor then resolves each view through
 * RequiredViews.find and stores it in a final field, so the binding keeps fixed references for its
 * lifetime.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Home screen: toolbar, battery indicator, entries, the nine animation lists and the banner slot.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LayoutAdBannerAdaptiveBinding layoutAdBanner;

    public final Toolbar toolbarMain;
    /**
     * The view-all buttons, labels and lists line up by category: each category has one of each,
     * declared in the same order from top trend to others.
     */
    public final TextView btnViewAllTopTrend;
    public final TextView btnViewAllCharacters;
    public final TextView btnViewAllFace;
    public final TextView btnViewAllAnimal;
    public final TextView btnViewAllLove;
    public final TextView btnViewAllBattery;
    public final TextView btnViewAllFirework;
    public final TextView btnViewAllAbstract;
    public final TextView btnViewAllOthers;
    public final TextView btnSelectPhoto;
    public final TextView btnAppliedAnimation;
    public final TextView btnBatteryAlarm;
    public final LinearLayout layoutBatteryInfo;
    public final View vwBarAlarm;
    public final TextView labelTopTrend;
    public final TextView labelCharacters;
    public final TextView labelFace;
    public final TextView labelAnimal;
    public final TextView labelLove;
    public final TextView labelBattery;
    public final TextView labelFireworks;
    public final TextView labelAbstract;
    public final TextView labelOther;
    public final RecyclerView rclTopTrend;
    public final RecyclerView rclCharacter;
    public final RecyclerView rclFace;
    public final RecyclerView rclAnimal;
    public final RecyclerView rclLove;
    public final RecyclerView rclBattery;
    public final RecyclerView rclFirework;
    public final RecyclerView rclAbstract;
    public final RecyclerView rclOthers;
    public final TextView lblPercent;
    public final TextView lblTimeLeft;
    /**
     * The battery-info layout uses the same ids and view types for lbl_percent, lbl_time_left and
     * pb_percentage.
     */
    public final CircularProgressIndicator pbPercentage;

    private ActivityMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The banner container is wrapped in its own binding object, so its inner views are
        // reached through layoutAdBanner rather than as fields of this class.
        this.layoutAdBanner = LayoutAdBannerAdaptiveBinding.bind(find(rootView, R.id.layout_ad_banner));
        this.toolbarMain = find(rootView, R.id.toolbar_main);
        this.btnViewAllTopTrend = find(rootView, R.id.btn_view_all_top_trend);
        this.btnViewAllCharacters = find(rootView, R.id.btn_view_all_characters);
        this.btnViewAllFace = find(rootView, R.id.btn_view_all_face);
        this.btnViewAllAnimal = find(rootView, R.id.btn_view_all_animal);
        this.btnViewAllLove = find(rootView, R.id.btn_view_all_love);
        this.btnViewAllBattery = find(rootView, R.id.btn_view_all_battery);
        this.btnViewAllFirework = find(rootView, R.id.btn_view_all_firework);
        this.btnViewAllAbstract = find(rootView, R.id.btn_view_all_abstract);
        this.btnViewAllOthers = find(rootView, R.id.btn_view_all_others);
        this.btnSelectPhoto = find(rootView, R.id.btn_select_photo);
        this.btnAppliedAnimation = find(rootView, R.id.btn_applied_animation);
        this.btnBatteryAlarm = find(rootView, R.id.btn_battery_alarm);
        this.layoutBatteryInfo = find(rootView, R.id.layout_battery_info);
        this.vwBarAlarm = find(rootView, R.id.vw_bar_alarm);
        this.labelTopTrend = find(rootView, R.id.label_top_trend);
        this.labelCharacters = find(rootView, R.id.label_characters);
        this.labelFace = find(rootView, R.id.label_face);
        this.labelAnimal = find(rootView, R.id.label_animal);
        this.labelLove = find(rootView, R.id.label_love);
        this.labelBattery = find(rootView, R.id.label_battery);
        this.labelFireworks = find(rootView, R.id.label_fireworks);
        this.labelAbstract = find(rootView, R.id.label_abstract);
        this.labelOther = find(rootView, R.id.label_other);
        this.rclTopTrend = find(rootView, R.id.rcl_top_trend);
        this.rclCharacter = find(rootView, R.id.rcl_character);
        this.rclFace = find(rootView, R.id.rcl_face);
        this.rclAnimal = find(rootView, R.id.rcl_animal);
        this.rclLove = find(rootView, R.id.rcl_love);
        this.rclBattery = find(rootView, R.id.rcl_battery);
        this.rclFirework = find(rootView, R.id.rcl_firework);
        this.rclAbstract = find(rootView, R.id.rcl_abstract);
        this.rclOthers = find(rootView, R.id.rcl_others);
        this.lblPercent = find(rootView, R.id.lbl_percent);
        this.lblTimeLeft = find(rootView, R.id.lbl_time_left);
        this.pbPercentage = find(rootView, R.id.pb_percentage);
    }

    /**
     * Inflates with no parent: the root's XML layout params are not applied, and the caller
     * attaches the root, for example with setContentView.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root itself, which bind then
        // casts; when attachToParent is true the root is added with addView, and a null parent
        // then throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View view) {
        // A view whose class is not LinearLayout fails here with ClassCastException before any
        // child is looked up.
        return new ActivityMainBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
