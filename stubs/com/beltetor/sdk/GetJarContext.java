// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public final class GetJarContext {

    final Context context;
    final ResultReceiver receiver;

    GetJarContext(Context context, ResultReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }
}
