/*
 * Shows the app cache entries found by a CacheManager and lets the user clear them. onCreate
 * builds the views, shows a loading dialog and calls setRecords. While the record list is empty,
 * setRecords posts MSG_REFRESH and asks the manager to load and scan caches. Results come back
 * through onCacheLoaded, which forwards the newest list to the handler as a MSG_CACHE message. The
 * handler, the dialog cancel listener, the clear and result workers and a package-removed receiver
 * are all built with this activity. onDestroy unregisters the receiver and drops the handler and
 * manager, so later results are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.cache.AppUtils;
import com.evrotia.go.backup.pro.cache.CacheInfo;
import com.evrotia.go.backup.pro.cache.CacheLoadListener;
import com.evrotia.go.backup.pro.cache.CacheManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 清楚缓存的Activity
 */
public class ClearDataActivity extends BaseActivity implements View.OnClickListener, CacheLoadListener {

	/**
	 * Built once by showLoadingDialog and reused by later calls; onDestroy dismisses it only while
	 * it is showing.
	 */
	ProgressDialog loadingDialog = null;
	/**
	 * 存放application的icon
	 */
	public HashMap<String, SoftReference<Drawable>> iconCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Starts empty, so the first setRecords call in onCreate triggers a cache scan; only a
	 * non-empty list replaces it.
	 */
	ArrayList<CacheInfo> records = new ArrayList<CacheInfo>();
	/**
	 * Created at field initialisation, before onCreate attaches it to the list view.
	 */
	private SummaryAdapter listAdapter = new SummaryAdapter(this);
	private Button fClearDataButton;
	private ListView cacheListView;
	private View backFlagView;
	private PackageRemovedReceiver cacheReceiver;
	private Handler handler;
	private CacheManager cacheManager = new CacheManager();
	private LinearLayout bottomBar;
	private ImageButton infoButton;
	/**
	 * Sum of cacheSize over the non-null records, computed in onCreate.
	 */
	long totalSize;
	LinearLayout listParentView;
	TextView noCacheView;
	Button actionButton;

	TextView introNumView;
	TextView introSizeView;
	private static final int MSG_CACHE = 1;// 遍历缓存文件夹
	private static final int MSG_REFRESH = 0;// 缓存发生变化，刷新列表

	/**
	 * The listener and handler are wired here, at construction, so they exist before onCreate can
	 * start a scan.
	 */
	public ClearDataActivity() {
		cacheManager.setLoadListener(this);
		handler = new SelectAllCheckedListener(this);

	}

	/**
	 * MSG_REFRESH is queued before loading and scanning start, so the handler sees it ahead of any
	 * result. The handler is passed to scanCache as well.
	 */
	final void loadCacheData() {

		Message msg = handler.obtainMessage();
		msg.what = MSG_REFRESH;
		handler.sendMessage(msg);
		cacheManager.loadCache(getApplicationContext());
		cacheManager.scanCache(handler);

	}

	/**
	 * Delegates to Android's Formatter, which turns a byte count into a localized string with
	 * units, such as kilobytes or megabytes.
	 */
	final String formatFileSize(long size) {
		return Formatter.formatFileSize(getApplicationContext(), size);
	}

	final void showLoadingDialog() {
		if (loadingDialog == null) {
			if (loadingDialog == null) {
				// The dialog gets ConfirmDeleteListener as its cancel listener, and each call
				// shows it again whether it was just built or reused.
				loadingDialog = BaseActivity.createProgressDialog(this, false);
				loadingDialog.setMessage(getString(R.string.msg_loading));
				loadingDialog.setOnCancelListener(new ConfirmDeleteListener(this));
			}
		}
		showDialog(loadingDialog);
	}

	/**
	 * A null or empty list leaves the current records in place and starts a new load instead. In
	 * both cases the adapter is told to redraw.
	 */
	final void setRecords(ArrayList<CacheInfo> records) {

		if (records == null || records.size() <= 0) {
			loadCacheData();
		} else {
			this.records = records;
		}

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onCacheLoaded(ArrayList<CacheInfo> cacheList) {
		// The handler is read into a local first, because onDestroy may set the field to null
		// between the check and the use.
		Handler h = handler;
		if (h == null) {
			return;
		}
		// Dropping pending MSG_CACHE messages means only the newest list reaches the handler when
		// scans report quickly one after another.
		h.removeMessages(MSG_CACHE);
		Message msg = h.obtainMessage();
		msg.what = MSG_CACHE;
		msg.obj = cacheList;
		h.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED (0) or any custom code is at least zero and starts CancelDeleteListener
		// on a new thread; RESULT_OK (-1) does not.
		if (resultCode >= 0) {
			new Thread(new CancelDeleteListener(this)).start();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.clear_data_info:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ClearDataHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.clear_cache:

			// A visible list container is taken to mean there are entries, and deleting runs off
			// the UI thread. Otherwise the toast depends on whether loading is still in progress.
			if (listParentView.getVisibility() == View.VISIBLE) {
				new Thread(new DeleteClickListener(this)).start();
			} else {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					AppUtils.showToast(getApplicationContext(), R.string.loading_cache);
				} else {
					AppUtils.showToast(getApplicationContext(), R.string.no_cache);
				}
			}
			break;
		case R.id.back_flag_cache:
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.clear_cache_main);
		//判断是否是电子姑娘(Galaxy Nexus, SDK 14)，如果是的话，隐藏底部栏
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		String devicesName = Build.MODEL;
		// Build.VERSION.SDK is the API level as a string, so the check needs an exact model and
		// level "14".
		String version = android.os.Build.VERSION.SDK;
		if ("Galaxy Nexus".equals(devicesName.trim()) && "14".equals(version)) {
			//如果是电子姑娘，那么不显示
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}

		fClearDataButton = (Button) findViewById(R.id.clear_cache);
		fClearDataButton.setOnClickListener(this);

		cacheListView = (ListView) findViewById(R.id.cache_list_view);
		cacheListView.setAdapter(listAdapter);
		cacheListView.setFocusableInTouchMode(false);

		listParentView = (LinearLayout) findViewById(R.id.list_parent_view);
		noCacheView = (TextView) findViewById(R.id.no_cache);

		// The loading dialog is shown before setRecords starts the scan.
		showLoadingDialog();

		backFlagView = findViewById(R.id.back_flag_cache);
		backFlagView.setOnClickListener(this);

		infoButton = (ImageButton) findViewById(R.id.clear_data_info);
		infoButton.setOnClickListener(this);

		introNumView = (TextView) findViewById(R.id.introduction_num);
		introSizeView = (TextView) findViewById(R.id.introduction_size);

		getIntent();

		// For example, two records of 1024 and 2048 bytes give a count of 2 and a totalSize of
		// 3072.
		if (records != null && records.size() > 0) {
			totalSize = 0;
			for (CacheInfo ci : records) {
				if (ci != null) {
					totalSize += ci.cacheSize;
				}
			}
			introNumView.setText(getResources().getString(R.string.introduction_num) + records.size());
			introSizeView.setText(getResources().getString(R.string.introduction_size)
					+ AppUtils.formatSize(getApplicationContext(), totalSize));
		}

		setRecords(records);

		// 注册用于卸载消息的监听者

		cacheReceiver = new PackageRemovedReceiver(this);
		// ACTION_PACKAGE_REMOVED broadcasts carry a package: URI, so the filter matches nothing
		// without the data scheme.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(cacheReceiver, filter);
	}

	@Override
	protected void onDestroy() {

		// This matches the registration made in onCreate.
		unregisterReceiver(cacheReceiver);
		super.onDestroy();
		if (records != null) {
			records.clear();
		}

		// After this, loadCacheData() would fail with a null reference, so nothing may call it
		// once the activity is destroyed; onCacheLoaded() ignores results that arrive later.
		handler = null;
		cacheManager.setLoadListener(null);
		cacheManager = null;
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

}
