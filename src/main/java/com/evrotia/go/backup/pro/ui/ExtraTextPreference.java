/*
 * A preference that shows extra text in its widget frame on the right of the row, and hides that
 * frame when the text is null or empty. setExtraText stores the text and asks for a rebind only
 * when the text changes, and onBindView copies it into the right_summary view.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

/**
 * A preference that shows an extra text in its widget frame on the right side
 */
public class ExtraTextPreference extends Preference {

  private View widgetFrame = null;

  private CharSequence extraText = null;

  private TextView rightSummary = null;

  private Context context = null;

    public ExtraTextPreference(Context context) {
        super(context);
        this.context = context;
    }

    public ExtraTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ExtraTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public final void setExtraText(CharSequence text) {
    // Only a real change triggers a rebind: null to null, or equal text, does nothing, while null
    // to "A", "A" to "B" or "A" to null each call notifyChanged.
    if (text == null && extraText != null || text != null && !text.equals(extraText)) {
      extraText = text;
      notifyChanged();
    }
  }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        widgetFrame = view.findViewById(android.R.id.widget_frame);
        rightSummary = (TextView) widgetFrame.findViewById(R.id.right_summary);
        final CharSequence extraText = this.extraText;
        if (!TextUtils.isEmpty(extraText)) {
            if (widgetFrame.getVisibility() != View.VISIBLE) {
                widgetFrame.setVisibility(View.VISIBLE);
            }

            // right_summary may be missing from the widget layout; the frame is then still shown,
            // but no text is set.
            if (rightSummary != null) {
                rightSummary.setText(extraText);
            }
        } else {
            if (widgetFrame.getVisibility() != View.GONE) {
                widgetFrame.setVisibility(View.GONE);
            }
        }
    }
}
