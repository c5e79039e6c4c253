package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evrotia.go.backup.ex.R;

/**
 * 带一个按钮的设置项
 * <p>
 * A preference row with a button at its side (the cloud account row: its button logs out). The
 * button shows only when setButtonVisible(true) was called.
 */
public class SingleButtonPreference extends Preference {
    private boolean buttonVisible = false;
    private View.OnClickListener buttonClickListener = null;

    public SingleButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_preference_with_single_button);
    }

    public SingleButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.layout_preference_with_single_button);
    }

    public final void setButtonVisible(boolean visible) {
        if (buttonVisible != visible) {
            buttonVisible = visible;
            notifyChanged();
        }
    }

    public final void setOnButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Button button = (Button) view.findViewById(R.id.button);
        if (button != null) {
            button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
            button.setOnClickListener(buttonClickListener);
            // The row itself stays clickable next to the button.
            button.setFocusable(false);
        }
    }
}
