/*
 * A screen that lists recent backup records and lets the user browse them, select several to
 * delete or merge, or open the summary view. The adapter, the mode and the action buttons are
 * package fields because the listener classes in this package read and change them directly. The
 * layout is chosen when records load: a record list when the repository has records, otherwise an
 * empty layout with the mode set to the empty value. Deletion runs on a background worker and
 * reports back through the message handler, which updates dialogs and layout on the main thread.
 */
package com.evrotia.go.backup.recent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.ShowMergeRecordsActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.recordlist.RecordListAdapter;
import com.evrotia.go.recordlist.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class TimeViewManagerActivity extends BaseActivity {
	
	/**
	 * Shared repository instance, set in onCreate and fetched again in onStart if it is null.
	 */
	BackupRecordManager recordRepository;
	
	/**
	 * The background deletion runs only when this is not -1.
	 */
	long recordId;
	private ListView recordList;
	/**
	 * Null until loadRecords builds a RecordListAdapter; the listeners cast it, so they must only
	 * run once records have loaded.
	 */
	BaseAdapter adapter;
	/**
	 * Created by the handler on the first delete and reused; the deletion runnable sends it back
	 * to be dismissed.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * The click listeners build these two dialogs once and keep them here for reuse.
	 */
	Dialog deleteDialog = null;
	Dialog mergeDialog = null;
	private Dialog dialog = null;
	/**
	 * Options popup, built on the first header click and reused after that.
	 */
	PopupWindow optionsPopup;
	
	/**
	 * These views are looked up only when the list layout loads; showEmptyState swaps the layout
	 * without clearing them.
	 */
	Button deleteButton = null;
	Button mergeButton = null;
	ImageView divider = null;
	View iconView = null;
	/**
	 * The purchase help listener sets this before it starts that screen.
	 */
	int purchaseSource = 0;

	// 计算弹出的popupwindow 的宽度
    static int measureContentWidth(ListView listView) {
        // Returns the widest row of the list's adapter plus the list background's horizontal
        // padding, or 0 when there is no list or no adapter.
        if (listView == null) return 0;
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        if (adapter == null) return 0;
        
        // UNSPECIFIED specs let each row report its natural width, with no parent limit.
        int mMeasureParentWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int mMeasureParentHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A row view can only be reused for the same view type, so the recycled view is
            // dropped when the type changes; types 0, 0, 1, for example, reuse one view for the
            // first two rows and get a new one for the third.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, listView);
            // Rows built without a parent may have no layout params, so wrap-content params are
            // supplied before measuring.
            if (itemView.getLayoutParams() == null) {
            	itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            itemView.measure(mMeasureParentWidth, mMeasureParentHeight);
            Log.d("GoBackup", "textview width = " + itemView.getMeasuredWidth());
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        
        // The list background's padding widens the result so the rows are not clipped inside it.
        Drawable background = listView.getBackground();
        Rect mRect = new Rect();
        if (background != null) {
            background.getPadding(mRect);
            maxWidth += mRect.left + mRect.right;
        }
        return maxWidth;
    }
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// context is a package field that listeners read; the merge confirmation builds its intent
		// with it.
		context = this;
		tutorialPrefs = PreferenceHelper.getInstance();
		recordRepository = BackupRecordManager.getInstance();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		View purchaseButton = findViewById(R.id.pro_button);
		// Before any layout is set, as when the repository returns no list, findViewById yields
		// null and the check is skipped.
		if (purchaseButton != null) {
			//如果应用程序在放回前台时被购买,则隐藏去购买的按钮
			if(PurchaseHelper.isPurchased(this)) {
				purchaseButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start builds the layout. Later starts refresh the adapter from the
		// repository, rebuild the layout if records appeared, and switch to the empty layout if
		// nothing is left.
		if (!loaded) {
			loadRecords();
			loaded = true;
		} else {
			// The repository is fetched again if this field is null here.
			if (recordRepository == null) {
				recordRepository = BackupRecordManager.getInstance();
			}
			List<BackupRecord> list = recordRepository.getRecentRecords();
			if (adapter != null) {
				((RecordListAdapter)adapter).setRecords(list);
			}
			// Records that appear after the empty layout need the full list layout and buttons,
			// not just new adapter data.
			if (mode == MODE_EMPTY && list != null && !list.isEmpty()) {
				loadRecords();
			} else if(adapter != null && adapter.isEmpty() && mode != MODE_EMPTY)
			{
				showEmptyState();
			}
		}
	}
	
	
	/**
	 * Created when the activity is constructed and given to every adapter that loadRecords builds.
	 */
	private SelectionListener selectionListener = new SelectionChangeListener(this);
	
	/**
	 * Marks the empty layout; onStart compares against it to decide whether records that reappear
	 * need a full reload.
	 */
	private static final int MODE_EMPTY = -1;
	
	public static final int MODE_BROWSE = 0;
	public static final int MODE_SELECT_MERGING = 1;
	public static final int MODE_SELECT_DELETING = 2;
	/**
	 * The adapter also receives these values through setMode, so the list and the buttons switch
	 * modes together.
	 */
	public int mode = MODE_BROWSE;
	
	/**
	 * False until the first onStart has loaded records, so later starts only refresh the data.
	 */
	private boolean loaded = false;
	
	private PreferenceHelper tutorialPrefs;
	private static final String EXTRA_SPOTLIGHT_CLICK = "key_spotlight_click";
	
	/**
	 * True when the repository holds at least two records across types 0, 1 and 2 together; it
	 * decides whether the merge button is shown.
	 */
	private boolean canMerge;
	
	/**
	 * These are the what codes handled by TimeViewMessageHandler.
	 */
	static final int ID_MSG_SHOW_DIALOG = 4098;
    static final int ID_MSG_DISMISS_DIALOG = 4099;
    
    static final int ID_MSG_SHOW_TOAST = 4108;
    static final int ID_MSG_SHOW_EMPTY_STATE = 4105;
    
    static final int ID_MSG_UPDATE_ADAPTER = 4103;
    static final int ID_MSG_DELETE_RECORDS = 4107;
    
    static final int ID_MSG_NOTIFY_DATA_SET_CHANGE = 4109;
    static final int ID_MSG_UPDATE_STORAGE_STATE = 4104;
	
	/**
	 * Created with the activity on the main thread, so the messages it handles run there even when
	 * they are sent from the worker.
	 */
	Handler handler = new TimeViewMessageHandler(this);
	
	Context context;

	void showToast(String msg) {
		// A null message is ignored, so no toast is shown.
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Wires the title bar shared by the list and empty layouts; it must run after each
	 * setContentView because it looks up views in the new layout.
	 */
	private void setupViews() {
		findViewById(R.id.return_btn).setOnClickListener(new BackClickListener(this));

		((TextView)findViewById(R.id.title)).setText(R.string.backup_manager);
		((TextView)findViewById(R.id.title_info)).setText(R.string.time_view);

		iconView = findViewById(R.id.view_icon);
		iconView.setOnClickListener(new SummaryOpenClickListener(this));

		View purchaseButton = findViewById(R.id.pro_button);
		// Unlike onResume, this path also shows the button and attaches the purchase listener when
		// nothing has been purchased.
		if (PurchaseHelper.isPurchased(this)) {
			purchaseButton.setVisibility(View.GONE);
		} else {
			purchaseButton.setVisibility(View.VISIBLE);
			purchaseButton.setOnClickListener(new PayHelpClickListener(this));
		}
	}
	
	final void dismissPopup() {
		// Nothing is dismissed if the popup was never built.
		if (optionsPopup != null) {
			optionsPopup.dismiss();
		}
	}

	private View.OnClickListener popupButtonListener = new PopupButtonClickListener(this);

	final void showEmptyState() {
		// Setting the empty mode makes Back leave the screen and lets onStart reload the list once
		// records return.
		mode = MODE_EMPTY;
		setContentView(R.layout.empty_record_list);
		setupViews();
	}

	private void loadRecords() {
		// Without a mounted card the empty layout is shown; onSdCardMounted calls this method
		// again later.
		if (!FileUtils.isSdCardAvailable(this)) {
			onSdCardUnmounted();
			return;
		}

		// The repository is initialized with this activity the first time records load.
		if (!recordRepository.isInitialized()) {
			recordRepository.initialize(this);
		}
		List<BackupRecord> records = recordRepository.getRecentRecords();
		// A null list leaves the current layout unchanged.
		if (records == null) {
			return;
		}
		// The adapter gets a copy, not the repository's list itself.
		List<BackupRecord> list = new ArrayList<BackupRecord>();
		list.addAll(records);

		canMerge = false;
		int count = 0;
		count += recordRepository.countRecordsByType(0);
		count += recordRepository.countRecordsByType(2);
		count += recordRepository.countRecordsByType(1);
		// One record of type 0 and one of type 2, for example, give a count of 2, so merging is
		// offered.
		canMerge = (count >= 2);

		adapter = new RecordListAdapter(this, list);
		((RecordListAdapter)adapter).setHeaderClickListener(popupButtonListener);
		((RecordListAdapter)adapter).setSelectionListener(selectionListener);

		boolean empty = (adapter != null && adapter.isEmpty());
		if (!empty) {
			// A non-empty list always starts in browse mode with a fresh list layout and new
			// button listeners.
			mode = MODE_BROWSE;
			setContentView(R.layout.timeview_activity);
			setupViews();

			deleteButton = (Button)findViewById(R.id.delete_button);
			mergeButton = (Button)findViewById(R.id.merge_button);
			divider = (ImageView)findViewById(R.id.divider);

			deleteButton.setOnClickListener(new DeleteModeClickListener(this));
			// Without enough records the merge button is hidden and gets no listener.
			if (!canMerge) {
				mergeButton.setVisibility(View.GONE);
			} else {
				mergeButton.setOnClickListener(new MergeModeClickListener(this));
			}

			recordList = (ListView)findViewById(R.id.record_list);
			recordList.setAdapter(adapter);
		} else {
			showEmptyState();
		}
	}

	@Override
	protected final void onSdCardMounted() {
		super.onSdCardMounted();
		// Remounting the card rebuilds the list from the repository.
		loadRecords();
	}

	@Override
	protected final void onSdCardUnmounted() {
		super.onSdCardUnmounted();
		// Losing the card always falls back to the empty layout.
		showEmptyState();
	}

	/**
	 * @param requestCode 请求码
	 * @param resultCode  返回码
	 * @param data  返回的数据 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For this request code the tutorial flag is cleared whatever the result, and a click
		// reported in the extra either opens the merge records screen or explains that nothing can
		// be merged.
		if (requestCode == 12289) {
			tutorialPrefs.putBoolean(this, "key_tutorial_merge_show", false);
			if (data != null) {
				boolean click = data.getBooleanExtra(EXTRA_SPOTLIGHT_CLICK, false);
				if (click) {
					if (!canMerge) {
						showToast(getString(R.string.msg_no_record_to_merge));
					} else {
						Intent intent = new Intent(this, ShowMergeRecordsActivity.class);
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
    public void onBackPressed() {
        // In either selection mode, Back returns to browsing, clears the selection and restores
        // the browsing buttons instead of leaving the screen.
        if (mode == MODE_SELECT_MERGING || mode == MODE_SELECT_DELETING) {
			mode = MODE_BROWSE;
			divider.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			((RecordListAdapter)adapter).clearSelection();
			((RecordListAdapter)adapter).setMode(mode);

			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setTextColor(0xffffffff);
			deleteButton.setClickable(true);

			// The merge button returns only if loadRecords found enough records to merge.
			mergeButton.setVisibility(canMerge ? View.VISIBLE : View.GONE);
			mergeButton.setTextColor(0xffffffff);
			mergeButton.setClickable(true);
        } else {
        	// In browse or empty mode, Back leaves the screen as usual.
        	super.onBackPressed();
        }
    }
}
