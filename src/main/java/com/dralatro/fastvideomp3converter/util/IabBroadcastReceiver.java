package com.dralatro.fastvideomp3converter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing updates.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * A listener for listening to broadcast changes.
     */
    public interface BroadcastListener {
    }

    private BroadcastListener listener;

    /**
     * BroadcastListener declares no methods, so a set listener is never called from here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
