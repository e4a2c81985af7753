/*
 * Binds the wallpaper page from a FrameLayout root, resolving the category ChipGroup, photo grid,
 * Lottie guide and no-data label through RequiredViews.find. The inflate overloads and bind all
 * end in the private constructor, so each instance either has every view present or is never
 * built.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.chip.ChipGroup;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Wallpaper page: category chips, photo grid, offline label and the tap guide.
 */
public final class FragmentWallpaperBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView rclPhotos;
    public final LottieAnimationView ltClickPhoto;
    public final TextView lblNoData;
    public final ChipGroup chipGroupCategory;

    private FragmentWallpaperBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.rclPhotos = find(rootView, R.id.rcl_photos);
        this.ltClickPhoto = find(rootView, R.id.lt_click_photo);
        this.lblNoData = find(rootView, R.id.lbl_no_data);
        this.chipGroupCategory = find(rootView, R.id.chip_group_category);
    }

    public static FragmentWallpaperBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentWallpaperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams during inflation, and attaching happens through
        // addView below. attachToParent true with a null parent therefore throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.fragment_wallpaper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentWallpaperBinding bind(View view) {
        // ClassCastException is thrown here if the layout's root is not a FrameLayout.
        return new FragmentWallpaperBinding((FrameLayout) view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
