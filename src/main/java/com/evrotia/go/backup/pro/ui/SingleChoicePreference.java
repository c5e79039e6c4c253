/*
 * List preference that puts a caller-set text into the row's text view and shows a "new" tag image
 * until PurchaseHelper reports a purchase. The text is kept in a field and applied on every bind.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

public class SingleChoicePreference extends ListPreference {
    private View rootView;
    private Context context;
    private CharSequence text;
    private ImageView newTag;

    public SingleChoicePreference(Context context) {
        this(context, null);
        // The two-argument constructor has already stored context, so this assignment sets the
        // same value again.
        this.context = context;
    }

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setText(CharSequence t) {
        text = t;
        // notifyChanged makes the preference list rebind this row, so onBindView applies the new
        // text.
        notifyChanged();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        rootView = (super.getView(convertView, parent));

        return rootView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView summary = (TextView) view.findViewById(R.id.text);
        newTag = (ImageView) view.findViewById(R.id.new_tag);
        if (summary != null) {
            // The text is applied only when the layout has an R.id.text view; a null text is
            // passed on as is.
            summary.setText(text);
        }
        // Checked on every bind, so the tag goes away on the next rebind after a purchase.
        if (PurchaseHelper.isPurchased(context)) {
            newTag.setVisibility(View.GONE);
        } else {
            newTag.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return (super.onCreateView(parent));
    }
}
