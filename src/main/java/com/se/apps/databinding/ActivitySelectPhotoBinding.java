/*
 * Binds the photo picker screen from a LinearLayout root. The constructor resolves the toolbar,
 * tab bar, pager and folder list with RequiredViews.find, so a missing id stops construction with
 * the id's resource name in the exception. The banner slot is found the same way and then wrapped
 * in its own LayoutAdBannerAdaptiveBinding.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Select photo: toolbar, tabs, pager, the folder list over the pager and the banner slot.
 */
public final class ActivitySelectPhotoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbarSelectPhoto;
    public final TabLayout tabLayout;
    public final ViewPager2 pager;
    public final RecyclerView rclBucket;
    public final LayoutAdBannerAdaptiveBinding layoutAdBannerPhotoList;

    private ActivitySelectPhotoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbarSelectPhoto = find(rootView, R.id.toolbar_select_photo);
        this.tabLayout = find(rootView, R.id.tab_layout);
        this.pager = find(rootView, R.id.pager);
        this.rclBucket = find(rootView, R.id.rcl_bucket);
        // The slot is checked for presence before its binding is made, so the nested bind is never
        // handed null.
        this.layoutAdBannerPhotoList = LayoutAdBannerAdaptiveBinding.bind(find(rootView, R.id.layout_ad_banner_photo_list));
    }

    public static ActivitySelectPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelectPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_select_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySelectPhotoBinding bind(View view) {
        // bind is the only route to the private constructor, and a root that is not a LinearLayout
        // fails here with ClassCastException.
        return new ActivitySelectPhotoBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
