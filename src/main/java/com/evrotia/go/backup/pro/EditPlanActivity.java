/*
 * Lets the user create or edit a scheduled backup plan by choosing its start date and time, repeat
 * mode, advance reminder and backup content. The choices live in plain fields that the picker
 * listeners and dialogs change. The refresh methods redraw the buttons and the repeat spinner from
 * those fields, and buildPlan turns them into a BackupPlan that savePlan passes to the scheduler.
 * onCreate seeds the fields from a plan passed in the intent, using that plan's next run time, or
 * from the current moment when no plan is given. onStart fetches the current cloud service, and
 * onResume uses it to authenticate while a login is pending.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.schedules.BackupPlan;
import com.evrotia.go.backup.pro.schedules.BackupScheduler;
import com.evrotia.go.backup.pro.schedules.RepeatType;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Calendar;

/**
 * Activity taking the user's input for creating or editing a scheduled backup plan.
 */
public class EditPlanActivity extends BaseActivity {
    /**
     * Both picker dialogs are created on first use and then reused, with their values reset before
     * each showing.
     */
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * month is zero-based like Calendar.MONTH, and weekday holds a Calendar.DAY_OF_WEEK value from
     * 1 to 7, as filled in by onCreate.
     */
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int weekday;
    int dayOfMonth;
    Spinner repeatModeSpinner;
    Spinner advanceRemindSpinner;
    /**
     * The plan read from the intent extra, or null when a new plan is being made.
     */
    BackupPlan plan;
    BackupType backupContent;
    /**
     * Built from backupContent's flags instead of sharing the same object.
     */
    BackupType contentDraft;
    BackupScheduler planScheduler;
    CloudStorage cloudSyncClient;
    private Button datePickerButton;
    private Button timePickerButton;
    private Button backupContentButton;
    private Button cancelButton;
    private View saveButton;
    CheckBox scheduleCheckBox;

    DatePickerDialog.OnDateSetListener onDateSetListener = new EditPlanDateSetListener(this);
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new EditPlanTimeSetListener(this);

    /**
     * When true and a cloud client is set, onResume shows the login progress dialog and starts
     * authentication.
     */
    boolean waitingForLogin = false;
    ProgressDialog loginProgressDialog = null;
    Handler handler;

    public EditPlanActivity() {
        super();

        handler = new EditPlanHandler(this);
    }

    static void showNextBackupToast(EditPlanActivity activity, long time) {
        Toast.makeText(activity, BackupScheduler.formatNextBackupTime(activity, time), Toast.LENGTH_LONG).show();
    }

    /**
     * Either an in-app purchase or premium access counts; onResume uses this to hide or show the
     * diamond icon.
     */
    final boolean isPremium() {
        return PurchaseHelper.isPurchased(EditPlanActivity.this) || PurchaseHelper
                .hasPremiumAccess(EditPlanActivity.this);
    }

    /**
     * Fills the given plan (or a new one) with the values currently chosen in the activity.
     */
    static BackupPlan buildPlan(EditPlanActivity activity, BackupPlan plan) {
        // With no plan to update, a fresh BackupPlan is filled in and returned.
        if (plan == null) {
            plan = new BackupPlan();
        }
        plan.backupTypes = activity.backupContent;
        plan.hour = activity.hour;
        plan.minutes = activity.minute;
        // The spinner position is used directly as the enum ordinal, so the repeat_modes_details
        // entries must follow RepeatType's declaration order.
        plan.repeatType = RepeatType.values()[activity.repeatModeSpinner.getSelectedItemPosition()];
        plan.enabled = true;
        // Converts the minutes value at the selected reminder index into milliseconds; for
        // example, 15 minutes becomes 15 * 60000 = 900000.
        plan.reminder = (int) (long) (activity.getResources().getIntArray(R.array.advance_reminder_minutes)[activity.advanceRemindSpinner.getSelectedItemPosition()]
                * 60000);
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, activity.year);
        c.set(Calendar.MONTH, activity.month);
        c.set(Calendar.DAY_OF_MONTH, activity.day);
        c.set(Calendar.HOUR_OF_DAY, activity.hour);
        c.set(Calendar.MINUTE, activity.minute);
        // Seconds and milliseconds are zeroed so the start time falls exactly on the chosen
        // minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        plan.startTime = c.getTime().getTime();
        // One-off plans keep the chosen moment as it is; only repeating plans take the weekday and
        // day of month, and only they are moved forward.
        if (plan.repeatType != RepeatType.ONE_OFF) {
            plan.dayOfWeek = activity.weekday;
            plan.dayOfMonth = activity.dayOfMonth;
            // A repeating plan whose start lies in the past moves on to its next occurrence
            if (plan.startTime <= System.currentTimeMillis()) {
                plan.startTime = BackupScheduler.getNextBackupTime(plan);
            }
        }
        return plan;
    }

    final void refreshRepeatModes() {
        if (repeatModeSpinner != null) {
            String[] repeatModes = getResources().getStringArray(R.array.repeat_modes_details);
            String[] weeks = getResources().getStringArray(R.array.week);
            // weekday % 7 maps Calendar's 1..7 onto the array, so Sunday (1) uses index 1 and
            // Saturday (7) uses index 0.
            String weekdayString = weeks[weekday % 7];
            // Only the entries from WEEKLY through MONTHLY are treated as format strings; each one
            // gets the weekday name and the day of month as its two arguments.
            for (int i = RepeatType.WEEKLY.ordinal(); i <= RepeatType.MONTHLY.ordinal(); ++i) {
                repeatModes[i] = String.format(repeatModes[i], weekdayString, dayOfMonth);
            }
            // A new adapter is set on every call, so the labels follow the latest date chosen.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_simple_spinner_item, repeatModes);
            adapter.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
            repeatModeSpinner.setAdapter(adapter);
        }
    }

    static long savePlan(EditPlanActivity activity, BackupPlan plan) {
        // Returns -1 when there is no plan; otherwise it returns whatever the scheduler's savePlan
        // returns.
        return plan == null ? -1L : activity.planScheduler.savePlan(plan);
    }

    final void refreshDateText() {
        if (datePickerButton != null) {
            // month is shown plus one because Calendar months start at 0; for example, month 2 is
            // shown as 3.
            String date = getString(R.string.scheduled_plan_date_format, Integer.toString(year), Integer.toString(month + 1), Integer.toString(day), getResources().getStringArray(R.array.week_short)[weekday % 7]);
            datePickerButton.setText(date);
        }
    }

    static void showContentChooser(EditPlanActivity activity) {
        boolean paid = PurchaseHelper.isPurchased(activity);
        // Paying users get three content choices, including system data, while free users get two;
        // the initial check states come from backupContent in the same order as the items.
        new AlertDialog.Builder(activity).setTitle(R.string.choose_backup_content)
                .setMultiChoiceItems(paid ? R.array.schduled_backup_content_paid : R.array.schduled_backup_content_free,
                        paid ? new boolean[]{activity.backupContent.includesUserData(), activity.backupContent.includesUserApp(), activity.backupContent.includesSystemData()}
                                : new boolean[]{activity.backupContent.includesUserData(), activity.backupContent.includesUserApp()},
                        new EditPlanWeekdayListener(activity))
                .setPositiveButton(R.string.ok, new EditPlanSaveListener(activity)).show();
    }

    final void refreshTimeText() {
        if (timePickerButton != null) {
            String time = getString(R.string.scheduled_plan_time_format, Integer.toString(hour), FileUtils.formatTwoDigits(minute));
            timePickerButton.setText(time);
        }
    }

    static void showDatePicker(EditPlanActivity activity) {
        // Built on the first call only; later calls just update the date so the dialog reflects
        // the current fields.
        if (activity.datePickerDialog == null) {
            activity.datePickerDialog = new DatePickerDialog(activity, activity.onDateSetListener, activity.year, activity.month, activity.day);
        }
        activity.datePickerDialog.updateDate(activity.year, activity.month, activity.day);
        activity.showDialog(activity.datePickerDialog);
    }

    final void refreshContentText() {
        if (backupContentButton != null) {
            String displayString = BackupPlan.describeBackupTypes(EditPlanActivity.this, backupContent);
            backupContentButton.setText(displayString);
        }
    }

    static void showTimePicker(EditPlanActivity activity) {
        if (activity.timePickerDialog == null) {
            // The final true argument sets 24-hour mode, matching the hour shown by
            // refreshTimeText.
            activity.timePickerDialog = new TimePickerDialog(activity, activity.onTimeSetListener, activity.hour, activity.minute, true);
        }
        // Resets the reused dialog to the current hour and minute before it is shown.
        activity.timePickerDialog.updateTime(activity.hour, activity.minute);
        activity.showDialog(activity.timePickerDialog);
    }

    static void showTimeConflictToast(EditPlanActivity activity) {
        Toast.makeText(activity, R.string.msg_plan_time_conflict, Toast.LENGTH_LONG).show();
    }

    static void showCloudProviderChooser(EditPlanActivity activity) {
        // These codes are passed to the selection listener beside the provider list, which starts
        // with no item selected (-1).
        int[] providerCodes = activity.getResources().getIntArray(R.array.cloud_service_provider_code);
        new AlertDialog.Builder(activity).setTitle(R.string.title_select_cloud_service_provider)
                .setSingleChoiceItems(new CloudProviderAdapter(activity, null), -1,
                        new EditPlanSyncSelectListener(activity, providerCodes)).show();
    }

    /**
     * Wires the views, restores the "schedule" checkbox preference, and then seeds the date, time,
     * content, repeat and reminder fields from either the incoming plan or the current time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_edit_plan);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        ((TextView) findViewById(R.id.title)).setText(R.string.title_edit_plan);

        findViewById(R.id.return_btn).setOnClickListener(new EditPlanCloseListener(this));

        backupContentButton = (Button) findViewById(R.id.backup_content);
        if (backupContentButton != null) {
            backupContentButton.setOnClickListener(new EditPlanRefreshListener(this));
        }

        repeatModeSpinner = (Spinner) findViewById(R.id.repeat_mode);

        advanceRemindSpinner = (Spinner) findViewById(R.id.advance_remind);
        if (advanceRemindSpinner != null) {
            ArrayAdapter<CharSequence> advanceRemindAdapter = ArrayAdapter.createFromResource(this, R.array.advance_remind_time, R.layout.layout_simple_spinner_item);

            advanceRemindAdapter.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
            advanceRemindSpinner.setAdapter(advanceRemindAdapter);
        }

        datePickerButton = (Button) findViewById(R.id.date_picker);
        if (datePickerButton != null) {
            datePickerButton.setOnClickListener(new EditPlanUpdateListener(this));
        }

        timePickerButton = (Button) findViewById(R.id.time_picker);
        if (timePickerButton != null) {
            timePickerButton.setOnClickListener(new EditPlanReloadListener(this));
        }

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new EditPlanCancelListener(this));
        }

        saveButton = findViewById(R.id.save_btn);
        if (saveButton != null) {
            saveButton.setOnClickListener(new EditPlanConfirmListener(this));
        }

        scheduleCheckBox = (CheckBox) findViewById(R.id.schedule_checkbox);

        PreferenceHelper.getInstance();
        final boolean showTip = PreferenceHelper.getBoolean(EditPlanActivity.this, "SCHEDULE_BACKUP_COVERTIP_KEY", true);
        // The checkbox state comes from a stored preference that defaults to true.
        scheduleCheckBox.setChecked(showTip);

        planScheduler = BackupScheduler.getInstance(this);
        BackupPlan plan = null;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            plan = intent.getParcelableExtra("intent.extra.plan_raw_data");
        }
        this.plan = plan;
        // A plan from the intent supplies the content; otherwise a BackupType is built from flags
        // 8.
        backupContent = (plan != null ? plan.backupTypes : new BackupType(8));
        contentDraft = new BackupType(backupContent.getFlags());

        if (this.plan != null) {
            if (plan != null) {
                if (plan != null) {
                    final Calendar c = Calendar.getInstance();
                    // Fields are taken from the plan's next backup time, not its stored startTime,
                    // so an old start date shows as the upcoming run.
                    c.setTimeInMillis(BackupScheduler.getNextBackupTime(plan));
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                    weekday = c.get(Calendar.DAY_OF_WEEK);
                    dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                }

                refreshDateText();
                refreshTimeText();
                refreshContentText();
                refreshRepeatModes();
                // Repeat selection uses the enum ordinal, the reverse of the mapping in buildPlan.
                if (plan != null && repeatModeSpinner != null) {
                    repeatModeSpinner.setSelection(plan.repeatType.ordinal());
                }
                if (plan != null) {
                    // Reverses the millisecond conversion in buildPlan to find the matching
                    // reminder entry; indexOfReminder stays -1 if no entry matches.
                    final int specifiedReminderInMinutes = plan.reminder / 60000;
                    int indexOfReminder = -1;
                    final int[] advanceRemindValues = getResources().getIntArray(R.array.advance_reminder_minutes);
                    for (int i = 0; i < advanceRemindValues.length; ++i) {
                        if (specifiedReminderInMinutes == advanceRemindValues[i]) {
                            indexOfReminder = i;
                            break;
                        }
                    }
                    if (advanceRemindSpinner != null) {
                        advanceRemindSpinner.setSelection(indexOfReminder);
                    }
                }
            }
        } else {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            weekday = c.get(Calendar.DAY_OF_WEEK);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            // A new plan shows the content text, the first repeat mode and the first reminder
            // entry.
            if (backupContentButton != null) {
                String displayString = BackupPlan.describeBackupTypes(EditPlanActivity.this, backupContent);
                backupContentButton.setText(displayString);
            }
            if (repeatModeSpinner != null) {
                // The repeat adapter must be rebuilt before setSelection so that the selection
                // applies to the new items.
                refreshRepeatModes();
                repeatModeSpinner.setSelection(0);
            }
            if (advanceRemindSpinner != null) {
                advanceRemindSpinner.setSelection(0);
            }

            refreshDateText();
            refreshTimeText();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The scheduler obtained in onCreate is released here.
        if (planScheduler != null) {
            planScheduler.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the activity returns to the foreground while a login is pending; the
        // progress dialog is created only once and then reused.
        if (cloudSyncClient != null && waitingForLogin) {
            if (loginProgressDialog == null) {
                loginProgressDialog = BaseActivity.createProgressDialog(EditPlanActivity.this, false);
                String string = getString(R.string.tip_loging_in);
                loginProgressDialog.setMessage(string);
            }
            showDialog(loginProgressDialog);
            // The result of authentication is delivered to EditPlanSyncCallback.
            cloudSyncClient.authenticate(EditPlanActivity.this, new EditPlanSyncCallback(this));
        }

        final View diamondIconView = findViewById(R.id.schedule_diamond);
        // The diamond icon is checked on every resume, so it disappears as soon as a purchase or
        // premium access takes effect.
        if (isPremium()) {
            diamondIconView.setVisibility(View.GONE);
        } else {
            diamondIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so the service fetched here is the one onResume
        // authenticates against.
        cloudSyncClient = SyncManager.getInstance().getCurrentService();
    }
}
