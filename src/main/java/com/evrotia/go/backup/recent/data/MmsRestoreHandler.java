/*
 * Turns MMS restore messages into calls on the owning MmsRestoreEntry, on whatever looper it is
 * built with. Codes 8194 and 8196 end the restore as a success, 8199 ends it as a failure, and
 * 8197 marks it cancelled. Codes 8195 and 8201 carry progress for two phases as arg1 (current
 * step) and arg2 (total). Progress is mapped so the first phase fills 0 to 0.7 of the bar and the
 * second fills 0.7 to 1.0.
 */
package com.evrotia.go.backup.recent.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.go.backup.ex.R;

public final class MmsRestoreHandler extends Handler {
    private final int interval; // 发送进度的间隔

    private final int firstStep; // 第一次发送进度

    /**
     * fullRatio is the share of the bar the first phase gets; restRatio is what is left for the
     * second phase, 0.3.
     */
    private final float fullRatio;
    private final float restRatio;

    final private MmsRestoreEntry owner;

    public MmsRestoreHandler(MmsRestoreEntry owner, Looper looper) {
        super(looper);
        this.owner = owner;

        interval = 5;
        firstStep = 1;
        fullRatio = 0.7f;
        restRatio = 1 - fullRatio;
    }

    @Override
    public final void handleMessage(Message msg) {
        float percent;

        switch (msg.what) {
            case 8194:
                this.owner.onRestoreFinished(true);

                break;
            // 第一阶段进度:arg1=offset,arg2=total
            case 8195:
                // With no callback there is nothing to report, so the message is dropped.
                if (this.owner.callback == null) {
                    return;
                }

                // Progress is throttled to the first step, every fifth step and the last step.
                // With arg2 = 12, steps 1, 5, 10 and 12 are reported.
                if (msg.arg1 % interval == 0 || msg.arg1 == firstStep
                        || msg.arg1 == msg.arg2) {
                    String text = "";
                    if (this.owner.context != null) {
                        text = this.owner.context.getString(
                                R.string.progress_detail, msg.arg1, msg.arg2);
                    }

                    // Uses arg1 - 1 so the first step reports 0. With arg1 = 10 and arg2 = 20 this
                    // gives 9 * 0.7 / 20 = 0.315.
                    percent = (msg.arg1 - 1) * fullRatio / msg.arg2;
                    this.owner.callback.onQuad(percent, this.owner, text, null);
                }

                break;

            case 8196:
                this.owner.onRestoreFinished(true);

                break;

            case 8199:
                this.owner.onRestoreFinished(false);

                break;
            // 第二阶段进度:arg1=offset,arg2=total
            case 8201:
                if (this.owner.callback == null) {
                    return;
                }

                if (msg.arg1 % interval == 0 || msg.arg1 == firstStep
                        || msg.arg1 == msg.arg2) {
                    String text = "";
                    if (this.owner.context != null) {
                        text = this.owner.context.getString(
                                R.string.msg_mms_updating_msm_conversation,
                                msg.arg1, msg.arg2);
                    }

                    percent = (float) msg.arg1 / (float) msg.arg2;
                    // Example: arg1 = 10 and arg2 = 20 give 0.5, which maps to 0.7 + 0.5 * 0.3 =
                    // 0.85. The last step gives exactly 1.0.
                    percent = fullRatio + percent * restRatio;

                    this.owner.callback.onQuad(percent, this.owner, text, null);
                }

                break;

            case 8197:
                owner.markCancelled();

                break;
        }
    }
}
