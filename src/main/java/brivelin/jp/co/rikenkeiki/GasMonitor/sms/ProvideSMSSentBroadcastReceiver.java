/*
 * Owns at most one SMSSentBroadcastReceiver registered for SMSSend.ACTION_SENT. The first
 * registerReceiver call creates and registers it, and later calls only swap its callback.
 * unregisterReceiver removes it and clears the field, so the next register starts fresh.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.sms;

import android.content.Context;
import android.content.IntentFilter;

public class ProvideSMSSentBroadcastReceiver {

    private SMSSentBroadcastReceiver mSentBroadcastReceiver = null;

    public void registerReceiver(Context context, SMSSentBroadcastReceiver.Callback callback) {
        if (mSentBroadcastReceiver  == null) {
            mSentBroadcastReceiver  = createSmsSentBroadcastReceiver();
            context.registerReceiver(
                    mSentBroadcastReceiver,
                    new IntentFilter(SMSSend.ACTION_SENT));

        }
        mSentBroadcastReceiver.setCallback(callback);
    }

    public void unregisterReceiver(Context context) {
        if (mSentBroadcastReceiver != null) {
            context.unregisterReceiver(mSentBroadcastReceiver);
            mSentBroadcastReceiver = null;
        }
    }

    /**
     * Package-private factory, so a subclass in the same package can supply a different receiver.
     */
    SMSSentBroadcastReceiver createSmsSentBroadcastReceiver() {
        return new SMSSentBroadcastReceiver();
    }
}
