/*
 * Wraps an inflated row holding an icon and a text, adding it to the parent as soon as it is
 * built; the setters fill the two children and measureWidth estimates the row's width from their
 * current content.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

public final class InfoView {

	private ImageView iconView = null; // 图标
	private TextView infoText = null; // 文字信息
	private View rootView = null; // 根视图

	InfoView(ViewGroup parent, View view) {
		rootView = view;
		iconView = (ImageView)rootView.findViewById(R.id.info_icon);
		infoText = (TextView)rootView.findViewById(R.id.info_data);
		parent.addView(rootView);
	}

	public final void show() {
		iconView.setVisibility(View.VISIBLE);
		infoText.setVisibility(View.VISIBLE);
	}

	public final void setIconResource(int resId) {
		if(iconView != null) {
			iconView.setBackgroundResource(resId);
		}
	}

	public final void setInfoText(String s) {
		if(infoText != null) {
			infoText.setText(s);
		}
	}

	/**
	 * Sums the icon background's intrinsic width, the drawn text width truncated to int, both
	 * horizontal paddings and 2, e.g. 32 + 50 (from 50.4) + 4 + 4 + 2 = 92; the icon needs a
	 * background set through setIconResource first.
	 */
	public final int measureWidth() {
		int width = 0;
		if(iconView != null) {
			width += iconView.getBackground().getIntrinsicWidth();
		}
		if(infoText != null) {
			width += (int) infoText.getPaint().measureText(infoText.getText().toString());
		}
		width += rootView.getPaddingLeft() + rootView.getPaddingRight() + 2;
		return width;
	}
}
