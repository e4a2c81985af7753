/*
 * Gives the remove-ads screen its views from a LinearLayout root. There are four plan rows
 * (weekly, monthly, yearly, lifetime), each with a price label and an option image, plus the
 * subscribe button, close icon and message label. inflate hands a parent-less tree to bind, which
 * casts it and passes it to the private constructor, the only place fields are set.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.battery.charginganimation.funcharger.R;

public final class ActivityRemoveAdsBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout btnSubWeekly;
    public final LinearLayout btnSubMonthly;
    public final LinearLayout btnSubYearly;
    public final LinearLayout btnSubLifetime;
    public final TextView btnSubscribe;
    public final ImageView imgCloseActivity;
    public final TextView lblPriceWeekly;
    public final TextView lblPriceMonthly;
    public final TextView lblPriceYearly;
    public final TextView lblPriceLifetime;
    public final TextView lblSubMessage;
    public final ImageView imgWeeklyOption;
    public final ImageView imgMonthlyOption;
    public final ImageView imgYearlyOption;
    public final ImageView imgLifetimeOption;

    /**
     * Uses the root's own findViewById, which searches the whole tree including the root and
     * returns null for an absent id. No result is checked, so a layout missing one of these ids
     * yields a null field rather than an error at bind time.
     */
    private ActivityRemoveAdsBinding(LinearLayout root) {
        this.root = root;
        btnSubWeekly = root.findViewById(R.id.btn_sub_weekly);
        btnSubMonthly = root.findViewById(R.id.btn_sub_monthly);
        btnSubYearly = root.findViewById(R.id.btn_sub_yearly);
        btnSubLifetime = root.findViewById(R.id.btn_sub_lifetime);
        btnSubscribe = root.findViewById(R.id.btn_subscribe);
        imgCloseActivity = root.findViewById(R.id.img_close_activity);
        lblPriceWeekly = root.findViewById(R.id.lbl_price_weekly);
        lblPriceMonthly = root.findViewById(R.id.lbl_price_monthly);
        lblPriceYearly = root.findViewById(R.id.lbl_price_yearly);
        lblPriceLifetime = root.findViewById(R.id.lbl_price_lifetime);
        lblSubMessage = root.findViewById(R.id.lbl_sub_message);
        imgWeeklyOption = root.findViewById(R.id.img_weekly_option);
        imgMonthlyOption = root.findViewById(R.id.img_monthly_option);
        imgYearlyOption = root.findViewById(R.id.img_yearly_option);
        imgLifetimeOption = root.findViewById(R.id.img_lifetime_option);
    }

    public static ActivityRemoveAdsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_remove_ads, null, false));
    }

    public static ActivityRemoveAdsBinding bind(View view) {
        // A root that is not a LinearLayout fails here with ClassCastException, before any lookup
        // runs.
        return new ActivityRemoveAdsBinding((LinearLayout) view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
