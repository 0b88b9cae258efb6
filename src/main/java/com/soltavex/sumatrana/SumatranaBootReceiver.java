/*
 * Starts the app's translation service, limited to this app's package, whenever this receiver gets
 * a broadcast, which its log marks as boot completion.
 */
package com.soltavex.sumatrana;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SumatranaBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(this.getClass().getName(), "--- Boot Complete Received ---");

        Intent serviceIntent = new Intent("com.soltavex.sumatrana.SERVICE");
        // Pinning the package turns the action-only intent into one that can only reach this app's
        // own service.
        serviceIntent.setPackage(context.getPackageName());
        context.startService(serviceIntent);
    }

}
