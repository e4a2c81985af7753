/*
 * Binds the device-info layout: a toolbar, one label for the info text and a banner slot, each
 * found by findViewById on the root LinearLayout.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.battery.charginganimation.funcharger.R;

public final class ActivityDeviceInfoBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbarDeviceInfo;
    public final TextView lblInfo;
    public final LayoutAdBannerAdaptiveBinding layoutAdBannerDeviceInfo;

    private ActivityDeviceInfoBinding(LinearLayout root) {
        this.root = root;
        toolbarDeviceInfo = root.findViewById(R.id.toolbar_device_info);
        lblInfo = root.findViewById(R.id.lbl_info);
        // If layout_ad_banner_device_info is absent, findViewById returns null and that null is
        // what LayoutAdBannerAdaptiveBinding.bind receives.
        layoutAdBannerDeviceInfo = LayoutAdBannerAdaptiveBinding.bind(root.findViewById(R.id.layout_ad_banner_device_info));
    }

    public static ActivityDeviceInfoBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attach option; the cast in bind throws ClassCastException
        // if the root is not a LinearLayout.
        return bind(inflater.inflate(R.layout.activity_device_info, null, false));
    }

    public static ActivityDeviceInfoBinding bind(View view) {
        return new ActivityDeviceInfoBinding((LinearLayout) view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
