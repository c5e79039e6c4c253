/*
 * Shows two promoted tools, each in its own frame. A tap either starts the tool's launcher
 * activity, if the tool is installed, or opens its store listing. The listing opens through the
 * store app when that is present, and through a web URL otherwise. onStart re-checks install state
 * every time the screen becomes visible. It then updates each frame's mask, crown and
 * clickability, so coming back from the store after an install changes the display.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.PackageLookup;
import com.evrotia.go.backup.pro.stat.AppStateHelper;

public class RecommendGoToolsActivity extends Activity implements
		OnClickListener {
	private View backLayout;

	private View frameTaskmanager;
	private View framePowermaster;

	/**
	 * The masks are shown for tools that are already installed, and the crowns for tools that are
	 * not yet installed; onStart switches them.
	 */
	private ImageView taskmanagerMask;
	private ImageView powermasterMask;
	private ImageView taskmanagerCrown;
	private ImageView powermasterCrown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_gotools_main);
		backLayout = findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		frameTaskmanager = findViewById(R.id.frame_taskmanager);
		frameTaskmanager.setOnClickListener(this);
		framePowermaster = findViewById(R.id.frame_powermaster);
		framePowermaster.setOnClickListener(this);

		taskmanagerMask = (ImageView) findViewById(R.id.frame_taskmanager_mask);
		powermasterMask = (ImageView) findViewById(R.id.frame_powermaster_mask);

		taskmanagerCrown = (ImageView) findViewById(R.id.gotool_crown_taskmanager);
		powermasterCrown = (ImageView) findViewById(R.id.gotool_crown_powermaster);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the tapped view; ids with no case are ignored.
		switch (view.getId()) {
		case R.id.back_layout: {
			finish();
		}
			break;
		case R.id.frame_powermaster: {
			if (!PackageLookup.isPowerMasterInstalled(this)) {
				// A click is recorded only when it leads to the store; launching an installed copy
				// records nothing.
				AppStateHelper.recordPowerMasterClick(this);
				// The referrer query carries URL-encoded campaign parameters, which stay attached
				// to the listing URL.
				String url = "market://details?id=com.sytadex.go.launcherex.gowidget.gopowermaster&referrer=utm_source%3DGoBackupPresent%26utm_medium%3DHyperlink%26utm_campaign%3DGoBackup";
				Uri uri = null;
				boolean isMarketInstalled = PackageLookup.isMarketInstalled(this);
				if (isMarketInstalled) {
					uri = Uri.parse(url);
				} else {
					// Without the market app, fall back to the web store page
					String check = "id=";
					int pos = url.indexOf(check);
					if (pos > 0) {
						url =  url.substring(pos + check.length());
						url = "https://play.google.com/store/apps/details?id=" + url;
						uri = Uri.parse(url);
					} else {
						// If no "id=" is found, no intent is sent.
						return;
					}
				}
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
				// The intent is pinned to the store app only when that app is installed, so the
				// https fallback can open in any app that handles web links.
				if (isMarketInstalled)
					marketIntent.setPackage("com.android.vending");
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A failed start, such as no activity able to handle the URI, is ignored silently.
				try {
					startActivity(marketIntent);
				} catch (Exception e) {
				}
			} else {
				try {
					// The launcher activity's class name is looked up at run time; if it is null,
					// nothing is launched.
					String name = PackageLookup
							.findLauncherActivity(
									this,
									"com.sytadex.go.launcherex.gowidget.gopowermaster");
					if (name != null) {
						ComponentName componentName = new ComponentName(
								"com.sytadex.go.launcherex.gowidget.gopowermaster",
								name);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setComponent(componentName);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
			break;
		case R.id.frame_taskmanager: {
			// Follows the same install-or-store flow as the case above, but records no click. When
			// launching, it uses RESET_TASK_IF_NEEDED with NEW_TASK instead of SINGLE_TOP.
			if (PackageLookup.isTaskManagerInstalled(this)) {
				Intent toTaskManagerIntent = new Intent(
						Intent.ACTION_MAIN);
				toTaskManagerIntent
						.addCategory(Intent.CATEGORY_LAUNCHER);

				String name = PackageLookup
						.findLauncherActivity(
								this,
								"com.sytadex.go.launcherex.gowidget.taskmanagerex");
				if (name != null) {
					ComponentName componentName = new ComponentName(
							"com.sytadex.go.launcherex.gowidget.taskmanagerex",
							name);
					toTaskManagerIntent.setComponent(componentName);
					toTaskManagerIntent
							.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
									| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(toTaskManagerIntent);
				}

			} else {
				if (PackageLookup.isMarketInstalled(this)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String url = "market://details?id=com.sytadex.go.launcherex.gowidget.taskmanagerex&referrer=utm_source%3DGoBackupPresent%26utm_medium%3DHyperlink%26utm_campaign%3DGoBackup";
					intent.setData(Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage("com.android.vending");
					try {
						startActivity(intent);
					} catch (Exception e) {

					}
				} else {
					String url = "market://details?id=com.sytadex.go.launcherex.gowidget.taskmanagerex&referrer=utm_source%3DGoBackupPresent%26utm_medium%3DHyperlink%26utm_campaign%3DGoBackup";
					String check = "id=";
					int pos = url.indexOf(check);
					// The same "id=" rewrite as above produces the web listing URL when no store
					// app is present.
					if (pos > 0) {
						url = url.substring(pos + check.length());
						url = "https://play.google.com/store/apps/details?id="
								+ url;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (Exception e) {

						}
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// An uninstalled tool's frame stays tappable and shows its crown. An installed tool's
		// frame is made non-clickable and covered by its mask.
		if (!PackageLookup.isPowerMasterInstalled(this)) {
			framePowermaster.setClickable(true);
			powermasterMask.setVisibility(View.GONE);
			powermasterCrown.setVisibility(View.VISIBLE);
		} else {
			framePowermaster.setClickable(false);
			powermasterMask.setVisibility(View.VISIBLE);
			powermasterCrown.setVisibility(View.GONE);
		}

		if (!PackageLookup.isTaskManagerInstalled(this)) {
			frameTaskmanager.setClickable(true);
			taskmanagerMask.setVisibility(View.GONE);
			taskmanagerCrown.setVisibility(View.VISIBLE);
		} else {
			taskmanagerMask.setVisibility(View.VISIBLE);
			frameTaskmanager.setClickable(false);
			taskmanagerCrown.setVisibility(View.GONE);
		}
	}

}
