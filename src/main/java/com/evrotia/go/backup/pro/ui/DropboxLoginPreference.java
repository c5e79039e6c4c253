/*
 * A preference row that shows the signed-in Dropbox account, read from its own SharedPreferences
 * file, together with one button. When that file holds any entry, the summary shows the first
 * account name found and the button gets a click handler. When the file is empty or missing, the
 * summary shows a not-logged-in message and the button is hidden.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

import java.util.Map;
import java.util.Set;

/**
 * Dropbox账号登录设置项
 */
public class DropboxLoginPreference extends Preference {

    Button button = null;
    private TextView summaryView = null;
    private TextView titleView = null;

    View.OnClickListener clickListener = null;

    public DropboxLoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_preference_with_single_button);
    }

    public DropboxLoginPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.layout_preference_with_single_button);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        button = (Button) view.findViewById(R.id.button);
        summaryView = (TextView) view.findViewById(R.id.summary);
        titleView = (TextView) view.findViewById(R.id.title);
        // The summary is shown only while the preference is enabled; the text set below is applied
        // either way.
        summaryView.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);

        //判断是否登录了账号。
        Map<String,?> accountMap = null;
        Context context = getContext();
        if (context != null) {
            accountMap = context.getSharedPreferences("dropbox_account_prefs", Context.MODE_PRIVATE)
                    .getAll();
        }

        // Any entry at all counts as logged in, even when no key holds an account name; in that
        // case the summary text is left unchanged.
        if (accountMap != null && !accountMap.isEmpty()) {
            //取出对应的key value。
            Set<String> keys = accountMap.keySet();
            String accountName = null;
            for (String key : keys) {
                // Keys are matched by prefix, and the first match in the map's iteration order
                // wins, so only one name is shown even if several are stored.
                if (key.startsWith("pref_account_name")) {
                    //取的是用户账号。
                    accountName = accountMap.get(key).toString();
                    break;
                }
            }
            //更新视图显示。
            if (!TextUtils.isEmpty(accountName)) {
                summaryView.setText(accountName);
            }
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new PreferenceClickListener(this));
        } else {
            String summary = getContext().getString(R.string.entry_summary_unlogin_dropbox);
            summaryView.setText(summary);
            button.setVisibility(View.GONE);
        }

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflated directly without calling super, so the row is entirely this layout; it must
        // provide the button, summary and title ids used in onBindView.
        View mainLayout = LayoutInflater.from(getContext())
        .inflate(R.layout.layout_preference_with_single_button, parent, false);

        return mainLayout;
    }
}
