/*
 * Wraps an inflated adaptive banner layout whose root is a FrameLayout, keeping the root and the
 * frl_banner frame as fields. bind looks up frl_banner and then lt_loading_banner_adaptive. The
 * Lottie view must be present but is only checked, not stored.
 */
package com.se.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;

public final class LayoutAdBannerAdaptiveBinding implements ViewBinding {
    public final FrameLayout root;

    public final FrameLayout bannerContainer;

    public LayoutAdBannerAdaptiveBinding(FrameLayout root, FrameLayout bannerContainer) {
        this.root = root;
        this.bannerContainer = bannerContainer;
    }

    public static LayoutAdBannerAdaptiveBinding bind(View view) {
        // id always holds the lookup in progress, so the exception names the first missing view.
        // If frl_banner is absent, lt_loading_banner_adaptive is never checked.
        int id = R.id.frl_banner;
        FrameLayout bannerContainer = ViewBindings.findChildViewById(view, R.id.frl_banner);
        if (bannerContainer != null) {
            id = R.id.lt_loading_banner_adaptive;
            if ((LottieAnimationView) ViewBindings.findChildViewById(view, R.id.lt_loading_banner_adaptive) != null) {
                return new LayoutAdBannerAdaptiveBinding((FrameLayout) view, bannerContainer);
            }
        }
        // Reached when either lookup returns null. It throws NullPointerException with the missing
        // view's resource name appended to the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
