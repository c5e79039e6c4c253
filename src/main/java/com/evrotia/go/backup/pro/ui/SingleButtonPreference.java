package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

/**
 * A preference row with a title, a summary and one button on the right (the settings screen's
 * cloud account row). The button shows only after setButtonVisible(true); its clicks go to
 * clickListener through ButtonClickRelay.
 */
public class SingleButtonPreference extends Preference {

    private Button button = null;
    private boolean buttonVisible = false;

    View.OnClickListener clickListener = null;

    public SingleButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_preference_with_single_button);
    }

    public SingleButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.layout_preference_with_single_button);
    }

    public final void setButtonVisible(boolean visible) {
        buttonVisible = visible;
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setOnButtonClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        if (summaryView != null) {
            summaryView.setText(getSummary());
            summaryView.setVisibility(getSummary() != null ? View.VISIBLE : View.GONE);
        }
        button = (Button) view.findViewById(R.id.button);
        if (button != null) {
            button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new ButtonClickRelay(this));
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.layout_preference_with_single_button, parent, false);
    }
}
