/*
 * Sends a text message through the default SmsManager after removing hyphens and spaces from the
 * phone number. execute normalizes the number and passes both forms to send. send splits long
 * bodies into parts and attaches an ACTION_SENT broadcast carrying the unnormalized number under
 * the "number" extra, so a receiver can report results using the number as entered.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SMSSend {

    public static final String ACTION_SENT = "brivelin.jp.co.rikenkeiki.GasMonitor.sms.ACTION_SENT";

    public void execute(Context context, String phoneNumber, String message) {
        try {
            // For example "03-1234 5678" becomes "0312345678"; the unmodified phoneNumber still
            // goes to send for the broadcast extra.
            String sms = phoneNumber.replace("-", "");
            String normalizeNumberCandidate = sms.replace(" ","");
            send(context, phoneNumber, normalizeNumberCandidate, message);

        } catch (SecurityException e) {
            // This exception is thrown where user don't allow to send sms -> (Settings > Application > ThisApp > Permission)
            Log.d("Cycle", "allows not send sms permission");
        }
    }

    void send(Context context, String originalNumber, String normalizedNumber, String body) {
        SmsManager smsManager = SmsManager.getDefault();

        ArrayList<String> strings = smsManager.divideMessage(body);
        if (strings.size() > 1){

            ArrayList<PendingIntent> intents = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                // Request code i makes each part's PendingIntent distinct; with equal intents and
                // one request code the system would return a single shared PendingIntent.
                intents.add(PendingIntent.getBroadcast(context, i,
                        new Intent(ACTION_SENT).putExtra("number", originalNumber),
                        PendingIntent.FLAG_ONE_SHOT));
            }

            smsManager.sendMultipartTextMessage(
                    normalizedNumber,
                    null,
                    strings,
                    intents,
                    null);

        }else {
            smsManager.sendTextMessage(
                    normalizedNumber,
                    null,
                    body,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(ACTION_SENT).putExtra("number", originalNumber),
                            PendingIntent.FLAG_ONE_SHOT),
                    null);
        }
    }
}
