package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.selfdef.ui.HighlightOverlayLayout;

/**
 * 教程页
 * <p>
 * A see-through page over the caller that dims the screen, shows the tutorial layout named by
 * "key_layout_id" and spotlights the screen rectangle "key_spotlight_rect". A tap on the spotlight
 * answers RESULT_OK with "key_spotlight_click"; the close button just closes.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getIntent().getIntExtra("key_layout_id", 0);
        Rect spotlight = (Rect) getIntent().getParcelableExtra("key_spotlight_rect");
        if (layoutId == 0 || spotlight == null) {
            finish();
            return;
        }
        HighlightOverlayLayout overlay = new HighlightOverlayLayout(this, layoutId,
                R.drawable.tutorial_spotlight, spotlight);
        overlay.setHighlightClickListener(new SpotlightClickListener(this));
        View close = overlay.findViewById(R.id.tutorial_close);
        if (close != null) {
            close.setOnClickListener(new TutorialCloseListener(this));
        }
        setContentView(overlay);
    }
}
