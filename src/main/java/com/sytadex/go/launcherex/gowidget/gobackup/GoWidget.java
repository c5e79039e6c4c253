/*
 * Backup widget view that talks to the backup app only through broadcasts. onFinishInflate
 * registers a GoWidgetReceiver, loads plain and light icons, binds three buttons and requests the
 * last backup time and the selected entries. The receiver writes directly into this class's
 * package-private views and selectedContents, and a click reads selectedContents to choose between
 * starting a backup and requesting a toast.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.StartupPageActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class GoWidget extends GoWidgetFrame implements View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener {
	
	private LinearLayout allBackupButton;
	ImageView fastOperationButton;
	private LinearLayout netBackupButton;
	
	TextView backupInfoText;
	ImageView contactsIcon;
	ImageView smsIcon;
	ImageView mmsIcon;
	ImageView callLogIcon;
	
	LinearLayout progressBarView;
	ProgressBar progressBar;
	TextView progressValue;
	
	/**
	 * Actions this widget listens for; the filter is built from these fields and GoWidgetReceiver
	 * dispatches by comparing against them, so changing one value changes both.
	 */
	String updateAction = "com.evrotia.APPWIDGET_UPDATE";
	String endBackupAction = "com.evrotia.END_BACK";
	String progressAction = "com.evrotia.GET_PROGRESS";
	String dismissBackupAction = "com.evrotia.DISMISS_BACKUP_BUTTON";
	String lastBackupTimeAction = "com.evrotia.GET_LAST_BACKUP_TIME";
	String setProgressBarBackAction = "com.evrotia.SetProgressBarBack";
	private String sendLastBackupTimeAction = "com.evrotia.SEND_LAST_BACKUP_TIME";
	private String getEntriesAction = "com.evrotia.GETENTIRES_BY_SHAREPREFERENCE";
	private String startBackupAction = "com.evrotia.START_BACKUP_SERVICE";
	
	/**
	 * Created in the constructor but first registered in onFinishInflate. receiverFilter keeps
	 * that filter so the receiver can be registered again after a detach, and receiverRegistered
	 * stops a repeat unregister, which would throw IllegalArgumentException.
	 */
	private BroadcastReceiver receiver;
	private IntentFilter receiverFilter;
	private boolean receiverRegistered;
	private Handler updateHandler;
	
	/**
	 * Entry keys from the last update broadcast; null until one arrives, and null again if that
	 * broadcast has no list.
	 */
	List<String> selectedContents;
	
	Drawable contactDrawable;
	Drawable contactLightDrawable;
	Drawable smsDrawable;
	Drawable smsLightDrawable;
	Drawable callLogDrawable;
	Drawable callLogLightDrawable;
	Drawable mmsDrawable;
	Drawable mmsLightDrawable;
	
    public GoWidget(Context context, AttributeSet attrs){
    	super(context, attrs);
    	receiver = new GoWidgetReceiver(this);
    }

    /**
     * Any reply arrives as lastBackupTimeAction, and the receiver shows it.
     */
    void requestLastBackupTime (){
    	Intent intent = new Intent(sendLastBackupTimeAction);
    	this.getContext().sendBroadcast(intent);
    }
    
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.allbackup:
			intent = new Intent("com.evrotia.widget.dialog");
			// NEW_TASK lets startActivity work from a context that may not be an Activity;
			// SINGLE_TOP avoids a second copy when one is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName("com.evrotia.go.backup.ex", "com.evrotia.go.backup.pro.appwidget.WidgetDilogActivity"));
			this.getContext().startActivity(intent);
			break;
		case R.id.fast_operation:
			Context context = this.getContext();
			// A backup starts only when at least one entry is selected. The dismiss broadcast is
			// sent first, so the receiver switches to the progress bar at 0% before any progress
			// arrives.
			if (selectedContents != null && selectedContents.size() > 0) {
				Intent dismissIntent = new Intent(dismissBackupAction);
				context.sendBroadcast(dismissIntent);
						
				Intent startIntent = new Intent(startBackupAction);
				// The cast holds because selectedContents is only ever assigned from
				// getStringArrayListExtra.
				startIntent.putStringArrayListExtra("selectBackupContents", (ArrayList<String>)selectedContents);
				context.sendBroadcast(startIntent);
			} else {
				// With nothing selected, a toast request is broadcast instead; a failure while
				// building it is printed and ignored.
				try {
					Intent toastIntent = new Intent("com.evrotia.backup.showtoast");
					toastIntent.putExtra("toastContent", context.getText(R.string.nobackupentriesselected));
					context.sendBroadcast(toastIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		case R.id.netbackup:
			Context context2 = this.getContext();
			// Both branches open StartupPageActivity. backuptype is set to netBackup only when
			// this is not the first start, and netBackupEntrance is set in either case.
			if (FileUtils.isFirstStart(context2)) {
				intent = new Intent(context2, StartupPageActivity.class);
			} else {
				intent = new Intent(context2, StartupPageActivity.class);
				intent.putExtra("backuptype", "netBackup");
			}
			intent.putExtra("netBackupEntrance", true);// 是否从桌面的网络备份入口进入的
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context2.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Context context = this.getContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction(updateAction);
		filter.addAction(endBackupAction);
		filter.addAction(progressAction);
		filter.addAction(dismissBackupAction);
		filter.addAction(lastBackupTimeAction);
		filter.addAction(setProgressBarBackAction);
		context.registerReceiver(receiver, filter);
		receiverFilter = filter;
		receiverRegistered = true;
		updateHandler = new GoWidgetHandler(this);
		
		Resources r = this.getResources();
		contactDrawable = r.getDrawable(R.drawable.widget_contact);
		contactLightDrawable = r.getDrawable(R.drawable.widget_contact_light);
		smsDrawable = r.getDrawable(R.drawable.widget_sms);
		smsLightDrawable = r.getDrawable(R.drawable.widget_sms_light);
		callLogDrawable = r.getDrawable(R.drawable.widget_call_log);
		callLogLightDrawable = r.getDrawable(R.drawable.widget_call_log_light);
		mmsDrawable = r.getDrawable(R.drawable.widget_mms);
		mmsLightDrawable = r.getDrawable(R.drawable.widget_mms_light);
		
		allBackupButton = (LinearLayout)this.findViewById(R.id.allbackup);
		fastOperationButton = (ImageView)this.findViewById(R.id.fast_operation);
		netBackupButton = (LinearLayout)this.findViewById(R.id.netbackup);
		// Each button sends its long clicks to onLongClick.
		allBackupButton.setOnClickListener(this);
		allBackupButton.setOnLongClickListener(this);
		fastOperationButton.setOnClickListener(this);
		fastOperationButton.setOnLongClickListener(this);
		netBackupButton.setOnClickListener(this);
		netBackupButton.setOnLongClickListener(this);
		backupInfoText = (TextView)this.findViewById(R.id.backupinfo);
		contactsIcon = (ImageView)this.findViewById(R.id.contacts);
		smsIcon = (ImageView)this.findViewById(R.id.sms);
		mmsIcon = (ImageView)this.findViewById(R.id.mms);
		callLogIcon = (ImageView)this.findViewById(R.id.call_log);
		progressBarView = (LinearLayout)this.findViewById(R.id.progressbarView);
		progressBar = (ProgressBar)this.findViewById(R.id.myProgressBar1);
		progressValue = (TextView)this.findViewById(R.id.progeressValue);
		// The requests go out only after the receiver is registered and every view is found,
		// because the receiver writes the replies into those views.
		requestLastBackupTime ();

		Intent entriesRequest = new Intent(getEntriesAction);//发送请求，让backup更新备份内容
		getContext().sendBroadcast(entriesRequest);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// receiverFilter is null until onFinishInflate has run, so this only registers again after
		// a detach and leaves the first registration to onFinishInflate.
		if (!receiverRegistered && receiverFilter != null) {
			getContext().registerReceiver(receiver, receiverFilter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (receiverRegistered) {
			getContext().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on a button becomes a long click on the whole widget, and its result is
		// returned.
		return performLongClick();
	}
    
}
