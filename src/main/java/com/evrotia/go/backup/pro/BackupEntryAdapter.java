/*
 * Binds a category's list of restorable image entries to rows that show a title, a formatted size,
 * a checkbox and a thumbnail, and keeps a separate select-all checkbox in step with the row
 * checkboxes. The constructor clears every selection flag and attaches SelectAllListener to the
 * select-all box. Each row's checkbox gets an ItemCheckListener, which reads the entry stored in
 * the checkbox tag and recomputes the select-all state. Thumbnails come from IconCache through
 * EntryIconProvider, and EntryIconCallback applies a result only if the ImageView's tag still
 * holds the same path.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.image.ImageRestoreEntry;
import com.evrotia.go.backup.pro.image.MediaItemInfo;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.iconcache.IconCache;
import com.evrotia.go.backup.recent.iconcache.BitmapProvider;

import java.util.ArrayList;
import java.util.List;

public final class BackupEntryAdapter extends BaseAdapter {
   
    SingleFileItem category;
    List<RestorableItem> entries;
    /**
     * Fallback thumbnail, decoded once in the constructor; EntryIconCallback also uses it when a
     * loaded bitmap is null or recycled.
     */
    Bitmap defaultIcon = null;
    private LayoutInflater inflater;
    CheckBox selectAllBox;
    BackupDatabase model = null;
    
    private Context context;
    private BitmapProvider iconCallback = new EntryIconProvider(this);
    /**
     * Kept as one instance so ItemCheckListener can detach and reattach this exact listener around
     * its own updates to the select-all box.
     */
    CompoundButton.OnCheckedChangeListener selectAllListener = new SelectAllListener(this);
    
    /**
     * Sets the category and each of its entries to unselected, so the list always opens with
     * nothing checked. A null category leaves entries null, which makes getCount return 0.
     * sCheckAllBox must be non-null because the listener is attached to it directly.
     */
    public BackupEntryAdapter(Context sContext, SingleFileItem sCategory, CheckBox sCheckAllBox, BackupDatabase m) {
        category = sCategory;
        if(category != null) {
            entries = category.getItems();
        }
        
        if(category != null) {
            category.setSelected(false);
        }
        
        if(entries != null) {
            for(RestorableItem entry : entries) {
                entry.setSelected(false);
            }
        }
        
        context = sContext;
        inflater = LayoutInflater.from(context);
        selectAllBox = sCheckAllBox;
        selectAllBox.setOnCheckedChangeListener(selectAllListener);
        Resources res = context.getResources();
        defaultIcon = BitmapFactory.decodeResource(res, R.drawable.defaultimage);
        model = m;
    }
    
    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        return entries == null ? null : (position < 0 || position >= entries.size() ? null : entries.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids don't tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if(v == null) {
            v = inflater.inflate(R.layout.layout_dialog_entry_view, null);
        }
        TextView titleText = (TextView)v.findViewById(R.id.entry_title);
        ImageView icon = (ImageView)v.findViewById(R.id.icon);
        CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkbox);
        TextView summary2 = (TextView)v.findViewById(R.id.entry_summary2);
                
        // The cast requires each entry to be an ImageRestoreEntry; any other RestorableItem makes
        // it throw.
        ImageRestoreEntry info = (ImageRestoreEntry)getItem(position);
        MediaItemInfo item = info.getInfo();
        titleText.setText(item.displayName);
        summary2.setText(FileUtils.formatSize(item.size));
        
        icon.setAdjustViewBounds(true);
        // Detaching first stops a reused row's old listener from firing during setChecked and
        // changing the selection of the entry that row showed before.
        checkBox.setOnCheckedChangeListener(null);
        
        if(info.isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        
        // The tag is how ItemCheckListener finds which entry was toggled.
        checkBox.setTag(info);
        checkBox.setOnCheckedChangeListener(new ItemCheckListener(this));
        
        if(!TextUtils.isEmpty(item.path)) {
            // The path tag records which image this ImageView currently expects; EntryIconCallback
            // compares against it before applying a result.
            icon.setTag(item.path);
            
            EntryIconCallback callback = new EntryIconCallback(this, icon);
            
            List<Object> exs = new ArrayList<Object>();
            exs.add(item.path);
            // A null or recycled result shows the default icon here; the EntryIconCallback passed
            // in sets the image when it is called with a tag that matches.
            Bitmap bit = IconCache.getInstance().getBitmap(iconCallback, exs, item.path, callback);
            if(bit != null && !bit.isRecycled()) {    
                icon.setImageBitmap(bit);
            } else {
                icon.setImageBitmap(defaultIcon);
            }
        } else {
            // Clearing the tag means no callback for this row's previous path can match and
            // replace the default icon.
            icon.setTag(null);
            icon.setImageBitmap(defaultIcon);
        }
        
        return v;
    }

}
