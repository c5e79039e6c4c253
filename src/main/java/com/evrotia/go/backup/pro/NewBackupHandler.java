/*
 * Runs NewBackupActivity UI work on this handler's looper thread, keyed by message code: 4097
 * delivers a loaded backup, 4098 refreshes the views and 4099 dismisses the dialog in obj. 4100
 * shows the string resource in arg1, 4103 refreshes a non-empty list and 4104 dismisses the
 * progress dialog. Other codes are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;

import com.evrotia.go.backup.pro.data.NewBackup;

final class NewBackupHandler extends Handler {
	
	final NewBackupActivity activity;

	NewBackupHandler(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4097:
			activity.onBackupLoaded((NewBackup)msg.obj);
    		break;

    	case 4098:
            activity.updateViews();
    		break;
    		
    	case 4099:
    	    activity.dismissDialog((Dialog)msg.obj);
    	    break;
    	    
    	case 4100:
    		activity.showMessage(activity.getString(msg.arg1));
    		break;
    		
    	case 4103:
            // A null or empty adapter is skipped; the cast requires listAdapter to be a
            // BaseExpandableListAdapter.
            if(activity.listAdapter != null && !activity.listAdapter.isEmpty()) {
               ((BaseExpandableListAdapter)activity.listAdapter).notifyDataSetChanged();
            }
            break;
            
        case 4104:
        	activity.dismissDialog(activity.progressDialog);
        	break;
    	}
	}
}
