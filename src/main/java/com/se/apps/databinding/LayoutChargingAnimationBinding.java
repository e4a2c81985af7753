/*
 * Binds the layout_charging_animation tree, whose root is a LayoutChargingAnimation, to a player
 * view, a Lottie view and three text labels. Both inflate overloads inflate the layout and pass
 * the result to bind. bind looks up each child in a fixed order and builds the binding only when
 * all five children are found.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;
import com.se.apps.widget.LayoutChargingAnimation;

public final class LayoutChargingAnimationBinding implements ViewBinding {
    public final LayoutChargingAnimation root;

    public final PlayerView videoView;

    public final LottieAnimationView ltAnim;

    public final TextView lblTime;

    public final TextView lblDate;

    public final TextView lblPercentage;

    public LayoutChargingAnimationBinding(LayoutChargingAnimation root, PlayerView videoView, LottieAnimationView ltAnim,
                                          TextView lblTime, TextView lblDate, TextView lblPercentage) {
        this.root = root;
        this.videoView = videoView;
        this.ltAnim = ltAnim;
        this.lblTime = lblTime;
        this.lblDate = lblDate;
        this.lblPercentage = lblPercentage;
    }

    public static LayoutChargingAnimationBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the layout's root gets no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static LayoutChargingAnimationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching, then adds the view to parent itself when
        // attachToParent is true. parent must be non-null in that case, or the addView call throws
        // NullPointerException.
        View view = inflater.inflate(R.layout.layout_charging_animation, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LayoutChargingAnimationBinding bind(View view) {
        // The lookup order is video_view, lt_anim, lbl_time, lbl_date, then lbl_percentage, and id
        // tracks the current one. For example, if lbl_date is missing, the chain stops there,
        // lbl_percentage is never checked, and the error names lbl_date.
        int id = R.id.video_view;
        PlayerView videoView = ViewBindings.findChildViewById(view, id);
        if (videoView != null) {
            id = R.id.lt_anim;
            LottieAnimationView ltAnim = ViewBindings.findChildViewById(view, id);
            if (ltAnim != null) {
                id = R.id.lbl_time;
                TextView lblTime = ViewBindings.findChildViewById(view, id);
                if (lblTime != null) {
                    id = R.id.lbl_date;
                    TextView lblDate = ViewBindings.findChildViewById(view, id);
                    if (lblDate != null) {
                        id = R.id.lbl_percentage;
                        TextView lblPercentage = ViewBindings.findChildViewById(view, id);
                        if (lblPercentage != null) {
                            // The cast requires the given view itself to be a
                            // LayoutChargingAnimation; any other root type throws
                            // ClassCastException.
                            return new LayoutChargingAnimationBinding((LayoutChargingAnimation) view, videoView, ltAnim,
                                    lblTime, lblDate, lblPercentage);
                        }
                    }
                }
            }
        }
        // Throws NullPointerException naming the first missing child ID.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final LayoutChargingAnimation getRoot() {
        return root;
    }
}
