/*
 * Binds the feedback form layout: a toolbar, a text field for the message and a submit TextView,
 * all looked up with findViewById, so an id absent from the layout leaves its field null.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.battery.charginganimation.funcharger.R;

public final class ActivityFeedbackBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbarFeedback;
    public final EditText txtFeedback;
    public final TextView btnSubmit;

    private ActivityFeedbackBinding(LinearLayout root) {
        this.root = root;
        toolbarFeedback = root.findViewById(R.id.toolbar_feedback);
        txtFeedback = root.findViewById(R.id.txt_feedback);
        btnSubmit = root.findViewById(R.id.btn_submit);
    }

    public static ActivityFeedbackBinding inflate(LayoutInflater inflater) {
        // The root is inflated without a parent, so the layout params written on its XML root are
        // not read.
        return bind(inflater.inflate(R.layout.activity_feedback, null, false));
    }

    public static ActivityFeedbackBinding bind(View view) {
        return new ActivityFeedbackBinding((LinearLayout) view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
