package com.evrotia.go.backup.pro.ui;

import android.view.View;

/**
 * <br>类描述: Preference按钮被点击事件的监听类
 */
final class PreferenceClickListener implements android.view.View.OnClickListener {
    final DropboxLoginPreference preference;

    /**
     * 构造器
     */
    PreferenceClickListener(DropboxLoginPreference preference) {
        super();
        this.preference = preference;
    }

    /**
     * 如果preference设置了点击监听，则回调其onClick
     */
    @Override
    public void onClick(View v) {
        // The click is forwarded with the preference's button, not the clicked view. If no
        // listener is set, the click does nothing.
        if (preference.clickListener != null) {
            preference.clickListener.onClick(preference.button);
        }
    }
}
