/*
 * A checkbox preference that, each time its row is bound, shows or hides a red dot and a new tag.
 * The dot follows a stored flag that defaults to shown, and the tag stays visible until the user
 * has purchased or subscribed.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

/**
 * 自定义checkbox设置项，显示新标签和红点提示
 */
public class CheckBoxPreferenceAutoBackup extends CheckBoxPreference {

  private Context context = null;

  private SharedPreferences preferences = null;

  private ImageView newTagView;
  private ImageView redPointView;

  public CheckBoxPreferenceAutoBackup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

  }

  public CheckBoxPreferenceAutoBackup(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

  }

  public CheckBoxPreferenceAutoBackup(Context context) {
    super(context);
    this.context = context;

  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    newTagView = (ImageView) view.findViewById(R.id.new_tag);
    redPointView = (ImageView) view.findViewById(R.id.setting_page_red_point);
    // The preferences are read again on every bind, so the dot follows the latest stored flag;
    // with no stored value, the default of true keeps the dot visible.
    preferences = context.getSharedPreferences("go_backup_preferences", Context.MODE_PRIVATE);
    if (preferences.getBoolean("falg_first_click_setting_page_red", true)) {
      redPointView.setVisibility(View.VISIBLE);
    } else {
      redPointView.setVisibility(View.GONE);
    }
    // Both checks use the context saved by the constructor. The bound row must contain new_tag and
    // setting_page_red_point, since neither lookup is null-checked.
    boolean purchase = PurchaseHelper.isPurchased(context) || PurchaseHelper.isSubscribed(context);
    if (purchase) {
      newTagView.setVisibility(View.GONE);
    } else {
      newTagView.setVisibility(View.VISIBLE);
    }

  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    View layout = super.onCreateView(parent);
    return layout;
  }
}
