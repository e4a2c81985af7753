/*
 * Binds the gallery page from a FrameLayout root. The constructor resolves the photo grid,
 * progress bar and two text labels with RequiredViews.find, so any missing id throws with its
 * resource name and no field is left null. Both inflate overloads end in bind.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Gallery page: photo grid, loading indicator, empty label and no-permission notice.
 */
public final class FragmentGalleryBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView rclPhotos;
    public final ProgressBar pb;
    public final TextView lblNoData;
    public final TextView tvNoPermission;

    private FragmentGalleryBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.rclPhotos = find(rootView, R.id.rcl_photos);
        this.pb = find(rootView, R.id.pb);
        this.lblNoData = find(rootView, R.id.lbl_no_data);
        this.tvNoPermission = find(rootView, R.id.tv_no_permission);
    }

    public static FragmentGalleryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with false gives the root that parent's LayoutParams without adding it.
     * With attachToParent true the view is added at once through addView, which needs a non-null
     * parent.
     */
    public static FragmentGalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGalleryBinding bind(View view) {
        return new FragmentGalleryBinding((FrameLayout) view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
