/*
 * Screen that freezes or unfreezes user apps; the direction is fixed at creation from the
 * extra_action intent value. onCreate wires the buttons and a FreezeAppListAdapter, then loads the
 * list. The static freezeSelectedApps and unfreezeSelectedApps hand the checked apps to
 * FreezeAppTask, which calls onFreezeFinished so the list is loaded again. Sorting goes through a
 * single-choice dialog and SortAppsTask, and onItemsRefreshed puts the list count in the title and
 * sets the action button again.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.SortType;

/**
 * Lists the user apps that can be frozen (extra_action 4097) or the frozen ones (4098); the
 * checked apps are frozen or unfrozen by FreezeAppTask, then the list is loaded again.
 */
public class FreezeAppActivity extends BaseActivity {

    /**
     * Values of extra_action; the title and button checks compare only with MODE_FREEZE, so any
     * other value is shown as unfreeze.
     */
    static final int MODE_FREEZE = 4097;
    static final int MODE_UNFREEZE = 4098;

    int mode;
    ListView listView;
    FreezeAppListAdapter adapter;
    SortType sortType = SortType.SORT_BY_APP_NAME;
    private Button actionButton;
    private TextView titleView;

    /**
     * True if either PurchaseHelper check passes.
     */
    static boolean isPremium(FreezeAppActivity activity) {
        return PurchaseHelper.isPurchased(activity) || PurchaseHelper.hasPremiumAccess(activity);
    }

    static void freezeSelectedApps(FreezeAppActivity activity) {
        // Both actions use the same task class; the mode constant picks the direction.
        new FreezeAppTask(activity, activity, MODE_FREEZE).execute(activity.adapter.getSelectedItems());
    }

    static void unfreezeSelectedApps(FreezeAppActivity activity) {
        new FreezeAppTask(activity, activity, MODE_UNFREEZE).execute(activity.adapter.getSelectedItems());
    }

    static void refreshList(FreezeAppActivity activity) {
        // Posts the load to the UI thread, so it can be called from a worker thread such as the
        // freeze task's.
        activity.runOnUiThread(new FreezeAppLoadRunnable(activity));
    }

    static void setSortType(FreezeAppActivity activity, SortType sortType) {
        // The field is stored first so the sort dialog reopens with the new choice, even when
        // applySortType skips sorting because nothing is loaded yet.
        activity.sortType = sortType;
        activity.applySortType(sortType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_freeze_app);
        // A missing extra defaults to freezing.
        mode = getIntent().getIntExtra("extra_action", MODE_FREEZE);

        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.return_btn).setOnClickListener(new FreezeAppCloseListener(this));
        findViewById(R.id.refresh_btn).setOnClickListener(new FreezeAppRefreshListener(this));
        findViewById(R.id.sort_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        actionButton = (Button) findViewById(R.id.action_btn);
        actionButton.setText(mode == MODE_FREEZE ? R.string.freeze_app_action : R.string.unfreeze_app_action);
        actionButton.setOnClickListener(new FreezeAppActionListener(this));

        adapter = new FreezeAppListAdapter(this, this, mode);
        adapter.setItemClickListener(new FreezeAppItemHoldCallback(this));
        adapter.setSelectionListener(new FreezeAppCallback(this));
        listView = (ListView) findViewById(R.id.app_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FreezeAppItemClickListener(this));

        // Sets the action button state before the first load.
        performAction();
        refreshList(this);
    }

    private void showSortDialog() {
        // Install time maps to item 1; every other sort type, name included, shows as item 0.
        int checked = sortType == SortType.SORT_BY_APP_INSTALL_TIME ? 1 : 0;
        new AlertDialog.Builder(this).setTitle(R.string.msg_sorting)
                .setSingleChoiceItems(R.array.freeze_app_sort_items, checked, new FreezeAppSortListener(this))
                .setNegativeButton(R.string.cancel, new FreezeAppDismissListener(this)).show();
    }

    final void applySortType(SortType sortType) {
        // Sorting is skipped until the adapter has items.
        if (adapter != null && adapter.getItems() != null) {
            new SortAppsTask(this, this, adapter).execute(sortType);
        }
    }

    /**
     * Shows how many apps are listed, in the title.
     */
    final void onItemsRefreshed() {
        String title = getString(mode == MODE_FREEZE ? R.string.freeze_app_action : R.string.unfreeze_app_action);
        titleView.setText(title + " (" + adapter.getCount() + ")");
        // Sets the button state again after the reload.
        performAction();
    }

    /**
     * Called from the freeze task's worker thread once every app is done; the list is loaded again.
     */
    final void onFreezeFinished() {
        refreshList(this);
    }

    /**
     * The action button works only while some app is checked.
     */
    final void performAction() {
        // Also false while the adapter has not been created.
        actionButton.setEnabled(adapter != null && adapter.hasCheckedItem());
    }
}
