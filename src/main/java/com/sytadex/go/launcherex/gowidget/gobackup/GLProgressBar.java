/*
 * Places a standard Android ProgressBar inside a GL view wrapper so that it can sit in a GL view
 * hierarchy. Progress and visibility calls go to the inner bar.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.go.gl.view.GLViewWrapper;

/**
 * 重画ProgressBar
 *
 */
public class GLProgressBar extends GLViewWrapper{
    private ProgressBar progressBar;
    
    public GLProgressBar(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        setView(progressBar, null);
    }

    public GLProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inner bar gets the same attributes and style as the wrapper.
        progressBar = new ProgressBar(context, attrs, defStyle);
        setView(progressBar, null);
    }
    
    /**
     * Set the current progress of the wrapped progress bar.
     * 
     * @param progress the new progress
     */
    public synchronized final void setProgress(int progress) {
    	progressBar.setProgress(progress);
    }
    
    /**
     * Only the inner bar changes; the wrapper's own visibility stays as it is because super is not
     * called.
     */
    public void setVisibility(int visibility){
    	progressBar.setVisibility(visibility);
    }
}
