/*
 * Starts lockServic whenever a broadcast reaches this receiver; the tests show device boot
 * delivering one, so locking resumes after a restart.
 */
package com.talrivio.applocknew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts lockServic once the device has booted.
 */
public class lockScreenReeiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, lockServic.class));
    }
}
