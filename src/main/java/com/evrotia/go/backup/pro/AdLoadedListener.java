package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

final class AdLoadedListener extends AdListener
{

    final MainActivity activity;
    final RelativeLayout layout;
    
    AdLoadedListener(MainActivity activity, RelativeLayout layout)
    {
        super();
        this.activity = activity;
        this.layout = layout;
    }

    public final void onAdLoaded()
    {
        // The cancel view is placed only while the ad is visible and the cancel view is still
        // GONE, so repeated loads do not add it again.
        if (activity.adView != null && activity.adView.getVisibility() == View.VISIBLE && activity.cancelAdView != null && activity.cancelAdView.getVisibility() == View.GONE)
        {
            // The view is removed and added back so the new layout rule applies.
            // ALIGN_RIGHT lines the view up with the ad's right edge.
            layout.removeView(activity.cancelAdView);
            activity.cancelAdView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)activity.cancelAdView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, activity.adView.getId());
            activity.cancelAdView.setLayoutParams(layoutParams);
            layout.addView(activity.cancelAdView);
        }
    }
}
