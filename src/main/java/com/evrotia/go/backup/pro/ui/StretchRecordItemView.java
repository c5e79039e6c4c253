/*
 * Horizontal row of icon-and-text info items that trims itself to the available width. addItem
 * inflates an item and queues a relayout. onLayout then adds up item widths from the left edge,
 * turns the last item that fits into an ellipsis marker, and hides the items after it.
 * removeAllViews also clears the item list so it stays in step with the children.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

import java.util.ArrayList;

public class StretchRecordItemView extends LinearLayout {
    private ArrayList<InfoView> items = new ArrayList<InfoView>();
    private InfoView
            ellipsisItem = null;
    private LayoutInflater inflater = null;

    public StretchRecordItemView(Context context) {
        this(context, null);
    }

    public StretchRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.record_info_item, this, false);
        ellipsisItem = new InfoView(this, view);
        ellipsisItem.setIconResource(R.drawable.item_ellipsis);
        ellipsisItem.setInfoText("");
    }

    /**
     * add record info
     *
     * @param iconResId icon resource of the record info
     * @param text      text of the record info
     */
    public final void addItem(int iconResId, String text) {
        View view = inflater.inflate(R.layout.record_info_item, this, false);
        InfoView infoView = new InfoView(this, view);
        infoView.setIconResource(iconResId);
        infoView.setInfoText(text);
        items.add(infoView);
        // A new item changes how many fit, so the layout pass that places the ellipsis has to run
        // again.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Running right edge of the items placed so far; it starts at this view's left coordinate
        // and is compared against r.
        int curRight = l;
        int limit = items.size();
        int oriEllipsisIndex = -1;
        if (limit > 0) {
            for (int i = 0; i < limit; i++) {
                InfoView item = items.get(i);
                // Each item is shown first, so items hidden by an earlier, narrower layout come
                // back when there is more room.
                item.show();
                int next = curRight + item.measureWidth();
                // Exact fit: this item is the last one and becomes the ellipsis. Overflow: the
                // previous item becomes the ellipsis. For example, with l=0, r=300 and widths 100,
                // 120, 110, the sums are 100, 220 and then 330 > 300, so index 1 becomes the
                // ellipsis and index 2 is hidden.
                if (next == r) {
                    oriEllipsisIndex = i;
                    break;
                } else if (next > r) {
                    oriEllipsisIndex = i - 1;
                    break;
                }
                curRight += item.measureWidth();
            }
            // Stays -1 when every item fits, or when the very first item overflows, so nothing is
            // changed in those cases.
            if (oriEllipsisIndex >= 0) {
                // Child index is taken to equal item index, so the children must be in the order
                // the items were added.
                ImageView iv = (ImageView) getChildAt(oriEllipsisIndex).findViewById(R.id.info_icon);
                iv.setBackgroundResource(R.drawable.item_ellipsis);
                TextView text = (TextView) getChildAt(oriEllipsisIndex).findViewById(R.id.info_data);
                text.setText("");
                for (int i = oriEllipsisIndex + 1; i < limit; i++) {
                    // INVISIBLE rather than GONE keeps the hidden items' space, so a new layout
                    // pass does not shift them.
                    getChildAt(i).setVisibility(INVISIBLE);
                }
            }
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clearing the list keeps onLayout from reaching children that were removed.
        items.clear();
    }
}
