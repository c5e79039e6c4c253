/*
 * Binds its views once inflated, registers GoWidget3DReceiver for the six actions the app sends,
 * and at once asks the app for the last backup time and the saved selection. The receiver is built
 * with this widget, and the package-level methods below update the views: the time text, the icons
 * lit from selectedBackupContents, and the progress bar. Clicks open the selection dialog, start a
 * backup with the current selection, or open the startup page for the network backup. Registration
 * follows attachment: it is dropped on detach and restored on reattach with the filter built at
 * inflation.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.StartupPageActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3D widget for the GL launcher: the same content and buttons as GoWidget, driven by the same
 * broadcasts through GoWidget3DReceiver.
 */
public class GoWidget3D extends GoWidget3DFrame implements View.OnClickListener {

	/**
	 * These must equal the strings BackupWidgetReceiver uses, since the widget and the app talk
	 * only through these actions.
	 */
	String appWidgetUpdateAction = "com.evrotia.APPWIDGET_UPDATE";
	String endBackupAction = "com.evrotia.END_BACK";
	String getProgressAction = "com.evrotia.GET_PROGRESS";
	String dismissBackupButtonAction = "com.evrotia.DISMISS_BACKUP_BUTTON";
	String getLastBackupTimeAction = "com.evrotia.GET_LAST_BACKUP_TIME";
	String setProgressBarBackAction = "com.evrotia.SetProgressBarBack";
	private String sendLastBackupTimeAction = "com.evrotia.SEND_LAST_BACKUP_TIME";
	private String getEntriesAction = "com.evrotia.GETENTIRES_BY_SHAREPREFERENCE";
	private String startBackupAction = "com.evrotia.START_BACKUP_SERVICE";

	View progressBarView;
	GLProgressBar progressBar;
	TextView progressValueText;
	View fastOperationButton;
	TextView backupInfoText;
	ImageView contactsIcon;
	ImageView smsIcon;
	ImageView mmsIcon;
	ImageView callLogIcon;
	/** Set by the update broadcast; null until one arrives. */
	List<String> selectedBackupContents;

	/**
	 * Created in the constructor, so it exists before onFinishInflate registers it.
	 */
	private final GoWidget3DReceiver receiver;
	private IntentFilter receiverFilter;
	/**
	 * Tracks registration, so attach and detach never register or unregister twice.
	 */
	private boolean receiverRegistered;

	public GoWidget3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		receiver = new GoWidget3DReceiver(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBarView = findViewById(R.id.progressbarView);
		progressBar = (GLProgressBar) findViewById(R.id.myProgressBar1);
		progressValueText = (TextView) findViewById(R.id.progeressValue);
		fastOperationButton = findViewById(R.id.fast_operation);
		backupInfoText = (TextView) findViewById(R.id.backupinfo);
		contactsIcon = (ImageView) findViewById(R.id.contacts);
		smsIcon = (ImageView) findViewById(R.id.sms);
		mmsIcon = (ImageView) findViewById(R.id.mms);
		callLogIcon = (ImageView) findViewById(R.id.call_log);
		fastOperationButton.setOnClickListener(this);
		findViewById(R.id.allbackup).setOnClickListener(this);
		findViewById(R.id.netbackup).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(appWidgetUpdateAction);
		filter.addAction(endBackupAction);
		filter.addAction(getProgressAction);
		filter.addAction(dismissBackupButtonAction);
		filter.addAction(getLastBackupTimeAction);
		filter.addAction(setProgressBarBackAction);
		receiverFilter = filter;
		// The receiver is registered before the two requests below are sent, so it is in place
		// when their answers come back.
		getContext().registerReceiver(receiver, filter);
		receiverRegistered = true;

		// Ask the app for the last backup time and the chosen contents.
		getContext().sendBroadcast(new Intent(sendLastBackupTimeAction));
		getContext().sendBroadcast(new Intent(getEntriesAction));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers after a detach. Before onFinishInflate the filter is null, and this does
		// nothing.
		if (!receiverRegistered && receiverFilter != null) {
			getContext().registerReceiver(receiver, receiverFilter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering a receiver that is not registered throws, so the flag is checked first.
		if (receiverRegistered) {
			getContext().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		Intent intent;
		switch (v.getId()) {
		case R.id.allbackup:
			intent = new Intent("com.evrotia.widget.dialog");
			// The dialog activity is addressed by explicit package and class name.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName("com.evrotia.go.backup.ex",
					"com.evrotia.go.backup.pro.appwidget.WidgetDilogActivity"));
			context.startActivity(intent);
			break;
		case R.id.fast_operation:
			// Only a non-empty selection starts a backup. The field stays null until the first
			// update broadcast arrives, and until then this takes the toast path.
			if (selectedBackupContents != null && selectedBackupContents.size() > 0) {
				context.sendBroadcast(new Intent(dismissBackupButtonAction));
				intent = new Intent(startBackupAction);
				intent.putStringArrayListExtra("selectBackupContents",
						new ArrayList<String>(selectedBackupContents));
				context.sendBroadcast(intent);
			} else {
				intent = new Intent("com.evrotia.backup.showtoast");
				intent.putExtra("toastContent", context.getText(R.string.nobackupentriesselected));
				context.sendBroadcast(intent);
			}
			break;
		case R.id.netbackup:
			intent = new Intent(context, StartupPageActivity.class);
			// On first start only netBackupEntrance is passed; after that, backuptype netBackup is
			// added too.
			if (!FileUtils.isFirstStart(context)) {
				intent.putExtra("backuptype", "netBackup");
			}
			intent.putExtra("netBackupEntrance", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	final void setlastBackupText(String lastBackupTime) {
		// A null or empty time means there is no backup to report, so the no-backups message is
		// shown.
		if (!TextUtils.isEmpty(lastBackupTime)) {
			backupInfoText.setText(getContext().getString(R.string.last_backup_time) + lastBackupTime);
		} else {
			backupInfoText.setText(getContext().getString(R.string.msg_no_backups));
		}
	}

	/** A backup record was deleted: the last backup time may have changed. */
	final void onDeleteUpdate() {
		getContext().sendBroadcast(new Intent(sendLastBackupTimeAction));
	}

	/** Lights the icon of each chosen content kind. */
	final void updateBackupIcons() {
		List<String> chosen = selectedBackupContents;
		// any guards against a null list; with nothing chosen, every icon falls back to its plain
		// drawable.
		boolean any = chosen != null && chosen.size() > 0;
		contactsIcon.setImageResource(any && chosen.contains("contact") ? R.drawable.widget_contact_light
				: R.drawable.widget_contact);
		smsIcon.setImageResource(any && chosen.contains("sms") ? R.drawable.widget_sms_light
				: R.drawable.widget_sms);
		mmsIcon.setImageResource(any && chosen.contains("mms") ? R.drawable.widget_mms_light
				: R.drawable.widget_mms);
		callLogIcon.setImageResource(any && chosen.contains("call_log") ? R.drawable.widget_call_log_light
				: R.drawable.widget_call_log);
	}

	/** Asks the app to tell the user how the backup ended. */
	final void setBackupFinished(boolean success) {
		// The widget shows no toast itself; it asks BackupWidgetReceiver to show one with the
		// application context.
		Intent intent = new Intent("com.evrotia.backup.showtoast");
		intent.putExtra("toastContent", getContext().getString(
				success ? R.string.msg_backup_finished : R.string.msg_backup_failed));
		getContext().sendBroadcast(intent);
	}

	/** Back to the idle state: bar hidden at 0, fast button shown. */
	final void resetProgressBar() {
		progressBarView.setVisibility(View.GONE);
		// Progress returns to 0, so the next run starts from an empty bar.
		progressBar.setProgress(0);
		fastOperationButton.setVisibility(View.VISIBLE);
	}
}
