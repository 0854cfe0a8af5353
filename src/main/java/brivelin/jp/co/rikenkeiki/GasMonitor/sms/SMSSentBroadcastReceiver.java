/*
 * Listens for SMSSend.ACTION_SENT broadcasts and reports a failed send, with the recipient number,
 * to a callback held by weak reference; a successful result is only logged.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;

public class SMSSentBroadcastReceiver extends BroadcastReceiver {

    /**
     * Weak so this receiver does not keep the callback's owner alive; it is cleared after its
     * first use in getCallback.
     */
    private WeakReference<Callback> mCallback;

    public void setCallback(Callback callback) {
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SMSSend.ACTION_SENT.equals(intent.getAction())) {
            return;
        }
        // Send Result.
        int result = resultCode();

        // Recipient.
        String number = intent.getStringExtra("number");

        onReceiveResult(result, number);
    }

    /**
     * Any result other than Activity.RESULT_OK counts as an error; number is null when the intent
     * lacks the "number" extra.
     */
    private void onReceiveResult(int result, @Nullable String number) {
        Log.d("Cycle", "onReceiveResult : result = " + result);

        if (result == Activity.RESULT_OK) {
            return;
        }

        Callback callback = getCallback();
        if (null != callback) {
            callback.onError(number);
        }
    }

    /**
     * Hands the callback out once and drops it, so only the first failure after setCallback is
     * reported; synchronized so two receptions cannot both take it. Returns null if unset, already
     * used or collected.
     */
    private synchronized Callback getCallback() {
        if (null != mCallback) {
            Callback callback = mCallback.get();
            mCallback = null;
            return callback;
        }
        return null;
    }

    /**
     * Wraps getResultCode so a subclass in the same package can supply the result.
     */
    int resultCode() {
        return getResultCode();
    }

    public interface Callback {
        void onError(@Nullable String number);
    }
}
