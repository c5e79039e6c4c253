/*
 * Builds one row per provider code from a resource array. Each row shows that provider's icon, the
 * signed-in account name or else a sign-in prompt, a check mark when it matches the selected
 * authenticated account, and a one-time red dot for code 3. getView and getDropDownView share one
 * layout and one binding path. getItem fetches the service for a row's code from SyncManager, and
 * getItemId returns the code itself, which is also the key for the icon and name maps.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.net.sync.CloudAccount;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.util.HashMap;
import java.util.Map;

public final class CloudProviderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Provider codes in display order: list position i maps to providerCodes[i], and these codes
     * are the keys of the maps below.
     */
    private int[] providerCodes;

    private Map<Integer, Integer> iconResIds = new HashMap<Integer, Integer>();
    private Map<Integer, String> providerNames = new HashMap<Integer, String>();
    private Map<Integer, Integer> accountIconResIds = new HashMap<Integer, Integer>();
    /**
     * The account chosen by the caller; the row whose code equals its getState value is checked,
     * but only while the account is authenticated.
     */
    private CloudStorage selectedAccount;
    
    /**
     * Private preferences that hold the first-box red point flag read in getDropDownView.
     */
    private SharedPreferences preferences;

    public CloudProviderAdapter(Context context, CloudStorage selectedAccount) {
        // Only the application context is kept in the field, while the inflater is built from the
        // context that was passed in.
        this.context = context.getApplicationContext();
        this.selectedAccount = selectedAccount;
        inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        providerCodes = resources
                .getIntArray(R.array.cloud_service_provider_code);

        // Only codes 1, 2 and 3 get an icon and a provider name; for a row with any other code the
        // icon is left as the reused view had it.
        iconResIds.put(1,
                R.drawable.dropbox_logo);
        providerNames.put(1,
                this.context.getString(R.string.dropbox));
        iconResIds.put(2, R.drawable.google_drive_logo);
        providerNames.put(2,
                this.context.getString(R.string.google_drive));
        
        iconResIds.put(3, R.drawable.box_logo);
        providerNames.put(3,
                this.context.getString(R.string.box));

        accountIconResIds.put(-1, R.drawable.go_account_usercenter_btn);
        accountIconResIds.put(1, R.drawable.account_dropbox);
        accountIconResIds.put(2, R.drawable.account_google_drive);
        accountIconResIds.put(3, R.drawable.box_logo);
        
        preferences = this.context.getSharedPreferences("go_backup_preferences",Context.MODE_PRIVATE);
        
    }

    @Override
    public final int getCount() {
        // A missing code array yields an empty list.
        return providerCodes == null ? 0 : providerCodes.length;
    }

    @Override
    public final View getDropDownView(int position, View convertView,
            ViewGroup root) {
        View view = convertView;
        // A passed convertView is reused, so visibility, text, check state and the red dot are set
        // again on every bind.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.cloud_service_account_info, root, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text);
        ImageView uncheckView = (ImageView) view.findViewById(R.id.cloud_user_account_red_point);
        
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            int code = (int) getItemId(position);
            Integer resId = iconResIds.get(code);
            if (resId != null) {
                icon.setImageResource(resId);
            }
        }

        CloudStorage service = (CloudStorage) getItem(position);
        if (text != null) {
            if (service != null) {
                // A non-null account from login supplies the row text; a null one switches the row
                // to the sign-in string followed by the provider name for this code.
                CloudAccount account = service.login((TransferCallback) null);
                if (account != null) {
                    text.setText(account.getName());
                } else {
                    String providerName = providerNames.get((int) getItemId(position));
                    text.setText(context.getString(R.string.sign_in) + " " + providerName);
                }
            }
            // The row is checked only when a selected account exists, is authenticated and its
            // state equals this row's code; for example, selected state 2 checks the row whose
            // code is 2 and unchecks all others.
            if (selectedAccount != null && selectedAccount.isAuthenticated()
                    && selectedAccount.getState() == providerCodes[position]) {
                text.setChecked(true);
            } else {
                text.setChecked(false);
            }
        }
        
        // The flag defaults to true, so the dot shows on the code 3 row until the flag is written
        // false, which CloudProviderClickListener does on any choice in the provider dialog.
        boolean isOpenFirstBox = preferences.getBoolean("flag_first_box_red_point", true);
        if(service != null && 3 == service.getState() && isOpenFirstBox){
            uncheckView.setVisibility(View.VISIBLE);
        }else{
            uncheckView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final Object getItem(int position) {
        // The item is fetched from SyncManager by this row's code on each call, and it is not
        // cached here.
        return SyncManager.getService(context, providerCodes[position]);
    }

    @Override
    public final long getItemId(int position) {
        return providerCodes == null ? -1 : (long) providerCodes[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The closed view uses the same layout and binding as the drop-down rows.
        return getDropDownView(position, convertView, parent);
    }
}
