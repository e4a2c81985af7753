/*
 * Builds the preview screen's binding from a FrameLayout root. Both inflate overloads end in bind,
 * and bind is the only way to reach the private constructor, which resolves every child by id in
 * one pass. The font and zoom panels each pair a TextView label with a Slider, and the colour
 * panel is a RecyclerView. The ad frame's nested native-ad layout gets its own binding. All fields
 * are public and final, so screen code reads them directly and they cannot be swapped later.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;
import com.google.android.material.slider.Slider;

/**
 * The preview screen: the item (Lottie/photo or video), the time/date/percent labels over it, the
 * header, the action column and its font/colour/zoom panels, and the native ad frame.
 */
public final class ActivityPreviewBinding implements ViewBinding {
    public final FrameLayout root;
    public final LottieAnimationView ltAnim;
    public final PlayerView videoView;
    public final View vwVideoCover;
    public final TextView lblTime;
    public final TextView lblDate;
    public final TextView lblPercent;
    public final LottieAnimationView ltLoading;
    public final LottieAnimationView ltLoadingPlaceHolder;
    public final FrameLayout frlHeader;
    public final ImageView imgCloseActivity;
    public final ImageView imgPremium;
    public final TextView btnApply;
    public final LinearLayout layoutActionContainer;
    public final ImageView imgFont;
    public final ImageView imgColor;
    public final ImageView imgZoom;
    public final ImageView imgViewFull;
    public final ImageView imgSetting;
    public final LinearLayout layoutFont;
    public final RecyclerView rclFont;
    public final TextView lblTextSize;
    public final Slider slFontSize;
    public final RecyclerView rclColor;
    public final LinearLayout layoutZoom;
    public final TextView lblZoom;
    public final Slider slZoom;
    public final FrameLayout layoutAd;
    public final LayoutNativeAdWrapperSmallPreviewBinding layoutNativeAdPreview;

    /**
     * Lookups use ViewBindings.findChildViewById, which returns null for an id the layout lacks
     * rather than throwing. This differs from RequiredViews.find, used by
     * ActivityScreenshotBinding and others, so here a missing view shows up only when its field is
     * first used.
     */
    private ActivityPreviewBinding(View view) {
        // The cast fails with ClassCastException unless the layout's root element is a
        // FrameLayout.
        this.root = (FrameLayout) view;
        this.ltAnim = ViewBindings.findChildViewById(view, R.id.lt_anim);
        this.videoView = ViewBindings.findChildViewById(view, R.id.video_view);
        this.vwVideoCover = ViewBindings.findChildViewById(view, R.id.vw_video_cover);
        this.lblTime = ViewBindings.findChildViewById(view, R.id.lbl_time);
        this.lblDate = ViewBindings.findChildViewById(view, R.id.lbl_date);
        this.lblPercent = ViewBindings.findChildViewById(view, R.id.lbl_percent);
        this.ltLoading = ViewBindings.findChildViewById(view, R.id.lt_loading);
        this.ltLoadingPlaceHolder = ViewBindings.findChildViewById(view, R.id.lt_loading_place_holder);
        this.frlHeader = ViewBindings.findChildViewById(view, R.id.frl_header);
        this.imgCloseActivity = ViewBindings.findChildViewById(view, R.id.img_close_activity);
        this.imgPremium = ViewBindings.findChildViewById(view, R.id.img_premium);
        this.btnApply = ViewBindings.findChildViewById(view, R.id.btn_apply);
        this.layoutActionContainer = ViewBindings.findChildViewById(view, R.id.layout_action_container);
        this.imgFont = ViewBindings.findChildViewById(view, R.id.img_font);
        this.imgColor = ViewBindings.findChildViewById(view, R.id.img_color);
        this.imgZoom = ViewBindings.findChildViewById(view, R.id.img_zoom);
        this.imgViewFull = ViewBindings.findChildViewById(view, R.id.img_view_full);
        this.imgSetting = ViewBindings.findChildViewById(view, R.id.img_setting);
        this.layoutFont = ViewBindings.findChildViewById(view, R.id.layout_font);
        this.rclFont = ViewBindings.findChildViewById(view, R.id.rcl_font);
        this.lblTextSize = ViewBindings.findChildViewById(view, R.id.lbl_text_size);
        this.slFontSize = ViewBindings.findChildViewById(view, R.id.sl_font_size);
        this.rclColor = ViewBindings.findChildViewById(view, R.id.rcl_color);
        this.layoutZoom = ViewBindings.findChildViewById(view, R.id.layout_zoom);
        this.lblZoom = ViewBindings.findChildViewById(view, R.id.lbl_zoom);
        this.slZoom = ViewBindings.findChildViewById(view, R.id.sl_zoom);
        this.layoutAd = ViewBindings.findChildViewById(view, R.id.layout_ad);
        // The nested binding is built in the same pass as the outer fields, so it exists as soon
        // as this binding does.
        this.layoutNativeAdPreview = LayoutNativeAdWrapperSmallPreviewBinding.bind(
                ViewBindings.findChildViewById(view, R.id.layout_native_ad_preview));
    }

    public static ActivityPreviewBinding inflate(LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root's layout attributes do not become
        // LayoutParams until something adds the view to a container.
        return inflate(inflater, null, false);
    }

    public static ActivityPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false even when attaching lets a non-null parent supply LayoutParams for the
        // root. The addView below is then the single place the view joins the parent. A null
        // parent with attachToParent true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_preview, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityPreviewBinding bind(View view) {
        return new ActivityPreviewBinding(view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
