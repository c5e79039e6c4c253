/*
 * Toggles a drop-down options menu under the clicked view. On the first click it builds the menu
 * from a string-array resource, sizes the popup to its widest row plus the background's horizontal
 * padding, and caches it on the activity. Each click after that either dismisses the popup if it
 * is showing or shows it anchored below the clicked view, and item clicks go to the popup item
 * listener.
 */
package com.evrotia.go.backup.recent.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.HelpPopupAdapter;

import java.util.Arrays;

final class PopupButtonClickListener implements View.OnClickListener {

	final TimeViewManagerActivity activity;

	PopupButtonClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		// The popup is built only once; later clicks reuse the cached window and its list.
		if (activity.optionsPopup == null) {
			String[] array = activity.getResources().getStringArray(R.array.selected_records);

			HelpPopupAdapter adapter = new HelpPopupAdapter(activity, Arrays.asList(array));
			ListView listView = new ListView(activity);
			listView.setAdapter(adapter);
			listView.setSelector(R.drawable.item_bg);
			// A transparent cache color hint keeps the list from drawing a solid fill over the
			// popup background while scrolling.
			listView.setCacheColorHint(0x00000000);
			listView.setDivider(activity.getResources().getDrawable(R.drawable.listview_small_deliver));
	        listView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			
			PopupWindow popupWindow = new PopupWindow(activity);
			popupWindow.setContentView(listView);
			popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_menu_bg));

			// The helper measures each row unconstrained and already adds the list's own
			// background padding; the popup background's padding goes on top, so rows of 200 px
			// with 12 px left and right padding give 224.
			int maxWidth = TimeViewManagerActivity.measureContentWidth(listView);
			Drawable drawable = popupWindow.getBackground();
			Rect mRect = new Rect();
			if (drawable != null) {
				drawable.getPadding(mRect);
				maxWidth += (mRect.left + mRect.right);
			}

			popupWindow.setWidth(maxWidth);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setWindowLayoutMode(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT);
			// Being focusable and outside-touchable with a background set lets a tap outside the
			// popup or Back dismiss it.
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(-1);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			listView.setOnItemClickListener(new PopupItemClickListener(activity));
			activity.optionsPopup = popupWindow;
		}

		// A second click on the same view closes the menu instead of showing it again.
		if (activity.optionsPopup.isShowing()) {
			activity.dismissPopup();
		} else {
			Drawable drawable = activity.optionsPopup.getBackground();
			Rect mRect = new Rect();
			int xposition = 0;
			if (drawable != null) {
				drawable.getPadding(mRect);
				// Shifting left by the background's left padding lines the visible content up with
				// the anchor's left edge.
				xposition = -mRect.left;
			}

			activity.optionsPopup.showAsDropDown(view, xposition, 0);
		}
	}

}
