/*
 * Holds the launch screen's root LinearLayout and its three child views. Each view is looked up by
 * id once, when inflate builds the binding.
 */
package com.zallavik.appex.databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavik.appex.R;

// The view binding of res/layout/activity_launch_app.xml, as Android's build would generate it.
public final class ActivityLaunchAppBinding {
    private final LinearLayout rootView;
    public final ImageView ivAppIcon;
    public final ImageView loadingImg;
    public final TextView tvAppMessage;

    private ActivityLaunchAppBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ivAppIcon = rootView.findViewById(R.id.iv_app_icon);
        this.loadingImg = rootView.findViewById(R.id.loading_img);
        this.tvAppMessage = rootView.findViewById(R.id.tv_app_message);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLaunchAppBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and attachToRoot false, so the caller must add
        // getRoot() to its window itself, for example with setContentView. The cast throws if the
        // layout's root is not a LinearLayout.
        return new ActivityLaunchAppBinding((LinearLayout) inflater.inflate(R.layout.activity_launch_app, null, false));
    }
}
