/*
 * When an ad finishes loading, puts the page's hidden no-ad button back into the given layout,
 * visible and aligned to the ad's right edge. It acts only if both views exist, the ad is visible
 * and the button is GONE, so a later load does nothing once the button is showing.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

final class BackupProcessAdListener extends AdListener {
	
    /**
     * 外部类：备份进度页面
     */
    final BackupProcessActivity activity;
    /**
     * 布局
     */
    final RelativeLayout layout;
    /**
     * <br>功能简述:构造方法
     * @param backupProcessActivity 备份进度页面
     * @param rl 布局
     */
    BackupProcessAdListener(final BackupProcessActivity backupProcessActivity, final RelativeLayout rl) {
        this.activity = backupProcessActivity;
        this.layout = rl;
    }

    @Override
    public final void onAdLoaded() {
        if (activity.adView != null && activity.adView.getVisibility() == View.VISIBLE
                && activity.noAdButton != null && activity.noAdButton.getVisibility() == View.GONE) {
            // 广告可见时，把隐藏的按钮重新加入布局并与广告右对齐显示
            layout.removeView(activity.noAdButton);
            activity.noAdButton.setVisibility(View.VISIBLE);
            // The cast needs the button's params to be RelativeLayout.LayoutParams. addRule
            // changes that object, and setLayoutParams applies it again before the view is added
            // back.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.noAdButton
                .getLayoutParams();
            // The rule is keyed on the ad view's id, so that view needs an id for the alignment to
            // resolve.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, activity.adView.getId());
            activity.noAdButton.setLayoutParams(layoutParams);
            layout.addView(activity.noAdButton);
        }
    }
}
