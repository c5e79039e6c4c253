/*
 * A preference row built from the setting_item layout that shows a new tag until the user has
 * purchased or subscribed, checked again on every bind.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

/**
 * 应用设置item 条目
 */
public class ItemPreferenceScreenMax extends Preference {

  private Context context = null;

  private ImageView newTagView;

  public ItemPreferenceScreenMax(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

  }

  public ItemPreferenceScreenMax(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

  }

  public ItemPreferenceScreenMax(Context context) {
    super(context);
    this.context = context;

  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);

    newTagView = (ImageView) view.findViewById(R.id.new_tag);
    // This uses the context saved by the constructor, the same one that inflates the row in
    // onCreateView.
    boolean purchase = PurchaseHelper.isPurchased(context) || PurchaseHelper.isSubscribed(context);
    if (purchase) {
      newTagView.setVisibility(View.GONE);
    } else {
      newTagView.setVisibility(View.VISIBLE);
    }

  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Only the inner frame is returned, so onBindView receives this frame as its view, and new_tag
    // and the standard preference ids must sit inside it.
    View view = inflater.inflate(R.layout.setting_item, parent, false);

    LinearLayout frame = (LinearLayout) view.findViewById(R.id.frame);
    return frame;
  }
}
