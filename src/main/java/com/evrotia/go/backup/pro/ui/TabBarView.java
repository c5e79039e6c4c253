/*
 * Provides a 40dp-high bar that lays out one equally wide text tab per title, with thin dividers
 * between tabs, above a ScrollTip indicator line. setTabs builds the tabs and highlights the first
 * one, or hides the bar when fewer than two titles are given. selectTab recolours the old and new
 * tabs and moves the indicator. tabViews and listener are package-visible so that TabClickListener
 * can map a tapped view back to its position and report it.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * tab栏
 */
public final class TabBarView extends LinearLayout {
	
	private final int selectedColor = 0xFF31B6E6;
	private final int normalColor = 0xFF8c8c8c;
	private final int dividerColor = 0xFF414040;
	/**
	 * Position of the highlighted tab; selectTab compares against it so that reselecting the
	 * current tab is skipped.
	 */
	private int selectedIndex;
	
	ArrayList<TextView> tabViews;
	OnTabSelectedListener listener;
	
	/**
	 * Created only in buildTabs; selectTab uses it without a null check, so tabs must have been
	 * built before a different tab is selected.
	 */
	private ScrollTip scrollTip = null;

	public TabBarView(Context context, OnTabSelectedListener listener) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		// Total height is fixed at 40dp; the tab row and the 4dp indicator share it by weight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(getContext(), 40f));
		params.leftMargin = params.rightMargin = FileUtils.dpToPx(getContext(), 0f);
		setLayoutParams(params);
		
		tabViews = new ArrayList<TextView>();
		
		this.listener = listener;
	}
	
	/**
	 * 更新tab的颜色，是否被选中
	 * @param selected 是否选中
	 */
	private void updateTabColor(int index, boolean selected){
		// Out-of-range indexes are ignored, so passing a stale index does nothing.
		if (tabViews != null && index >= 0 && index < tabViews.size()){
			TextView t = tabViews.get(index);
			if (t != null) {
				if (selected) {
					t.setTextColor(selectedColor);
				}else {
					t.setTextColor(normalColor);
				}
			}
		}
	}
	
	private void buildTabs(List<String> titles){
		Context context = getContext();
		if (context == null) {
			return;
		}

		if (titles == null || titles.size() <= 0) {
			return;
		}
		
		// 中间布局
		LinearLayout tabLinearLayout = new LinearLayout(context);
		tabLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// The row takes all height left after the indicator. Each tab has zero width and weight 1,
		// so n tabs split the width evenly, while dividers keep a fixed 0.5dp by 18.67dp size.
		LinearLayout.LayoutParams tabLineParams     = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		tabLineParams.weight = 1f;
		LinearLayout.LayoutParams tabParams         = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		tabParams.weight = 1f;
		LinearLayout.LayoutParams dividerParams     = new LinearLayout.LayoutParams(FileUtils.dpToPx(getContext(), 0.5f), FileUtils.dpToPx(getContext(), 18.666666f));
		dividerParams.gravity = Gravity.CENTER_VERTICAL;
		dividerParams.weight = 0;
		
		int size = titles.size();
		
		for (int i = 0; i < size; i++){
			
			CharSequence title = titles.get(i);
			TextView txt = new TextView(context);
			txt.setSingleLine(true);
			txt.setGravity(Gravity.CENTER);
			txt.setTextSize(14F);
			txt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			txt.setText(title);
			txt.setTextColor(normalColor);
			txt.setTag(i);
			// A lone tab is not made clickable because there is nothing to switch to.
			if (size > 1) {
				txt.setOnClickListener(clickListener);
			}
			if (tabViews != null) {
				tabViews.add(txt);
			}
			
			tabLinearLayout.addView(txt, tabParams);
			// Dividers go only between tabs: three titles give three tabs and two dividers.
			if (i != size -1){
				ImageView divider  = new ImageView(context);
				divider.setBackgroundColor(dividerColor);
				tabLinearLayout.addView(divider, dividerParams);
			}
			
		}
		
		// 存放中间布局
		addView(tabLinearLayout, tabLineParams);
		
		// 滚动指示条
		LinearLayout.LayoutParams scrollTipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(getContext(), 4f));
		scrollTipParams.weight = 0;
		scrollTip = new ScrollTip(context);
		scrollTip.setBackgroundDrawable(new ColorDrawable(0));
		scrollTip.setDotDrawable(new ColorDrawable(selectedColor));
		scrollTip.setItemHeight(FileUtils.dpToPx(getContext(), 2f));
		scrollTip.setActiveDrawable(new ColorDrawable(selectedColor));
		scrollTip.setSpacing(FileUtils.dpToPx(getContext(), 1f));
		scrollTip.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The indicator starts at position 0 with one slot per tab, matching setTabs highlighting
		// the first tab.
		scrollTip.setCurrent(0);
		scrollTip.initialize(size);
		scrollTip.createViews();
		
		addView(scrollTip, scrollTipParams);
	}
	
	/**
	 * 清除tab
	 */
	public void clearTabs(){
		// The indicator is released before its view is removed. selectedIndex is kept until
		// setTabs resets it.
		if (scrollTip != null) {
			scrollTip.release();
		}
		removeAllViews();
		
		if (tabViews != null) {
			for (TextView t : tabViews) {
				if (t != null) {
					t.setBackgroundDrawable(null);
				}
			}
			tabViews.clear();
		}
	}
	
	/**
	 * 选中某个tab
	 * @param index 要选中的tab位置
	 * @param isAnimate 是否以动画移动指示条
	 */
	public void selectTab(int index, boolean isAnimate){
		// Reselecting the current tab or passing an out-of-range index changes neither colours nor
		// the indicator.
		if (index != selectedIndex && tabViews != null && index >= 0 && index < tabViews.size()) {
			TextView textView = tabViews.get(index);
			if (textView != null) {
				// 先改变前一个颜色
				updateTabColor(selectedIndex, false);
				// 改变后一个颜色,并刷新
				updateTabColor(index, true);
				postInvalidate();
			}
			// 移动滚轮 动画
			if (isAnimate) {
				// Animated moves scroll by the distance between the two tabs: moving from 1 to 4
				// calls scrollNext(3), and moving from 4 to 1 calls scrollPrevious(3).
				if (selectedIndex < index) {
					scrollTip.scrollNext(index - selectedIndex);
				}else {
					scrollTip.scrollPrevious(selectedIndex - index);
				}
			} else {
				// Without animation the indicator jumps straight to the index and rebuilds its
				// views.
				scrollTip.setCurrent(index);
				scrollTip.createViews();
			}
			// 改变位置
			selectedIndex = index;
		}
	}
	
	public void setTabs(List<String> titles){
		if (tabViews == null) {
			tabViews = new ArrayList<TextView>();
		}
		if (tabViews.size() > 0) {
			tabViews.clear();
		}
		
		// Fewer than two titles, including null, hide the bar and build nothing.
		if (titles != null && titles.size() > 1) {
			setVisibility(VISIBLE);
			buildTabs(titles);
			if (tabViews.size() > 0) {
				// 默认选中第一个
				selectedIndex = 0;
				
				updateTabColor(selectedIndex, true);
			}
		}else {
			setVisibility(GONE);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildTabs attaches it.
	 */
	OnClickListener clickListener = new TabClickListener(this);

}
