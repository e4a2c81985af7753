/*
 * Inflates or wraps the applied-animation layout and keeps its child views as fields, so a screen
 * reads them without repeated lookups. Both inflate overloads end in bind, which casts the root to
 * LinearLayout and lets the private constructor resolve each child through RequiredViews.find.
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
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Applied-animation history: toolbar, grid, empty label and the banner slot.
 */
public final class ActivityAppliedAnimBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbarAppliedAnim;
    public final RecyclerView rclAnimation;
    public final TextView lblNoData;
    public final LayoutAdBannerAdaptiveBinding layoutAdBanner;

    private ActivityAppliedAnimBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbarAppliedAnim = find(rootView, R.id.toolbar_applied_anim);
        this.rclAnimation = find(rootView, R.id.rcl_animation);
        this.lblNoData = find(rootView, R.id.lbl_no_data);
        // The banner container is wrapped in its own binding object, so the views inside it are
        // reached through layoutAdBanner rather than as fields of this class.
        this.layoutAdBanner = LayoutAdBannerAdaptiveBinding.bind(find(rootView, R.id.layout_ad_banner));
    }

    public static ActivityAppliedAnimBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is handed to inflate only so the root gets layout params from it; attaching
     * happens through addView, and attachToParent true with a null parent throws
     * NullPointerException.
     */
    public static ActivityAppliedAnimBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_applied_anim, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAppliedAnimBinding bind(View view) {
        return new ActivityAppliedAnimBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
