/*
 * Both inflate overloads create the category layout and pass it to bind, which casts it to
 * LinearLayout and runs the private constructor; each view is resolved once there and kept in a
 * final field.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Category grid: toolbar, grid and the banner slot.
 */
public final class ActivityCategoryBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LayoutAdBannerAdaptiveBinding layoutAdBanner;

    public final Toolbar toolbarCategory;
    /**
     * The same rcl_animation id also appears in the applied-animation layout; each binding passes
     * its own root to find.
     */
    public final RecyclerView rclAnimation;

    private ActivityCategoryBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.layoutAdBanner = LayoutAdBannerAdaptiveBinding.bind(find(rootView, R.id.layout_ad_banner));
        this.toolbarCategory = find(rootView, R.id.toolbar_category);
        this.rclAnimation = find(rootView, R.id.rcl_animation);
    }

    public static ActivityCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToRoot is false gives the root layout params without
        // adding it; the addView below does the attaching.
        View root = inflater.inflate(R.layout.activity_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCategoryBinding bind(View view) {
        return new ActivityCategoryBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
