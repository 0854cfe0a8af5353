/*
 * Drives the app through a GasMonitorStart host to check that a CO warning reaches every address
 * of notification group 0. Phone numbers go by SMS, read back through Robolectric's
 * ShadowSmsManager. Mail addresses go through GmailSendHelper to a local GreenMail SMTP server.
 * Each alarm test first seeds group 0 with alarmGroup and only then pairs and raises CO with
 * connectAndRaiseCOWarning, so the group exists when the warning fires. The mail test changes
 * GmailSendHelper's static SMTP properties in place and answers token checks from a loopback HTTP
 * server, restoring the properties in finally because they are static and outlive the test.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.concentration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.mail.GmailSendHelper;
import brivelin.jp.co.rikenkeiki.GasMonitor.sms.SMSSend;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

/**
 * 警報時のグループ通知: 電話番号へSMS、メールアドレスへGmail(端末のGoogleアカウント)
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNotificationTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host and no
     * screen state carries over.
     */
    private final GasMonitorStart host = new GasMonitorStart();
    /**
     * Robolectric's application context, used for default preferences, for PreferenceData and for
     * calling SMSSend directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /* 通知グループ0: 送信先と警報時ON、グループ通知ON */
    private void alarmGroup(String... addresses) {
        // Turns group notification on, sets the group count to 1 and turns group 0's alarm switch
        // on. The per-group keys end in the group index 0, matching the single group counted here.
        // apply() updates the in-memory preferences at once, so the next steps already see these
        // values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.GROUP_NOTIFICATION), true)
                .putInt("TOTALGROUPCNYKEY", 1).putBoolean("KEYGroupALARMONOFF0", true).apply();
        // The address list of group 0 can hold phone numbers or mail addresses; the tests pass
        // either kind.
        PreferenceData.saveGroupAddressList(addresses, "KEYGroupsetAddress0", app);
    }

    private void connectAndRaiseCOWarning() {
        // Pairs with the detector through the same taps a user makes, so the later concentration
        // change comes over the link rather than being injected into the screen.
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton");
        // Channel 3 is the one the measurement screen shows as CO. A value of 30 is what the SMS
        // and mail assertions expect as a Warning CO alarm at 30ppm.
        host.detector.setConcentration(3, 30);
        // Lets the host run long enough for the new reading to arrive and for the alarm
        // notifications to go out.
        host.run(1.5);
    }

    @Test
    public void alarmTextsTheGroupAndAFailedSendIsNotified() throws Exception {
        host.start();
        alarmGroup("090-1234-5678");
        connectAndRaiseCOWarning();

        // Only the last single-part SMS is checked. The stored number 090-1234-5678 must arrive
        // with its hyphens stripped, as 09012345678.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("09012345678", sms.getDestinationAddress());
        // The body has three lines: device name and serial, then the bracketed alarm kind with the
        // concentration, then a maps query for 35.6812,139.7671. The " +" and " *" in the pattern
        // allow for padding spaces.
        assertTrue(sms.getText(), sms.getText().matches("GX-3R Pro +123456789012 *\n\\[Alarm:Warning CO *]\\[30ppm]\nhttps://maps\\.google\\.com/maps\\?q=35\\.6812,139\\.7671"));

        System.gc(); // 送信結果は後から届く: その間のGCで失敗の通知が失われないこと
        // Fires the sent PendingIntent with a generic failure code, as the radio reports a failed
        // send; the app's receiver has to turn this into a visible message.
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        host.run(1);
        // The host runs one more second before the check so that the failure result can be handled
        // and shown.
        assertTrue(host.screen(), host.screen().contains("SMS送信失敗"));
    }

    @Test
    public void japaneseTextLongerThanOneSmsIsSentInPartsThatEachFit() {
        // The sentence is 22 characters, so four repeats make 88 characters, more than the 70
        // UCS-2 characters a single SMS holds. It must therefore go as a multipart message.
        String body = "警報：一酸化炭素の濃度が警報値を超えました。".repeat(4);

        // Calls SMSSend directly, without the host, passing a hyphenated number.
        new SMSSend().execute(app, "090-1234-5678", body);

        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("09012345678", sms.getDestinationAddress());
        // Joining the parts must give back the body exactly, so no character is lost or duplicated
        // at a split point.
        assertEquals(body, String.join("", sms.getParts()));
        // 67 is what is left of the 70 UCS-2 characters once the concatenation header is taken.
        // For 88 characters this means at least two parts.
        for (String part : sms.getParts()) {
            assertTrue(part, part.length() <= 67); // UCS-2の分割SMS1通分
        }
    }

    @Test
    public void alarmStillTextsTheGroupWhenTheGoogleAccountChoiceWasCancelled() {
        host.start();
        // The host start launches the Google account chooser for a result.
        // getNextStartedActivityForResult takes that request off the queue so it can be answered.
        Intent chooser = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED leaves the app without a chosen mail account.
        shadowOf(host.activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        host.run(1);
        alarmGroup("090-1234-5678");
        connectAndRaiseCOWarning();

        // Texting does not need the Google account, so the group's phone number must still receive
        // the alarm.
        assertEquals("09012345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void alarmMailsTheGroupFromTheChosenGoogleAccount() throws Exception {
        // Port 0 lets GreenMail take a free port, which is read back through getSmtp().getPort().
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        // The login equals the mail address, and the password is the token the app will present.
        greenMail.setUser("owner@example.com", "owner@example.com", "ya29.token");
        // GmailSendHelper keeps its SMTP settings in a static Properties object. The test
        // therefore edits it in place and keeps a clone taken before any change.
        Properties smtp = ReflectionHelpers.getStaticField(GmailSendHelper.class, "SMTP");
        Properties gmail = (Properties) smtp.clone();
        smtp.put("mail.smtp.host", "127.0.0.1");
        smtp.put("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        // GreenMailにXOAUTH2はない: トークンはPLAINのパスワードとして確かめる
        smtp.put("mail.smtp.auth.mechanisms", "PLAIN");
        // Starts the loopback token-info server before the host, so that any tokeninfo request
        // made during the test is answered locally.
        HttpServer googleApis = tokenInfo();
        try {
            AccountManager accounts = AccountManager.get(app);
            Account google = new Account("owner@example.com", "com.google");
            shadowOf(accounts).addAccount(google);
            accounts.setAuthToken(google, "oauth2:https://mail.google.com", "ya29.token");
            host.start();
            // アカウント選択画面でGoogleアカウントを選ぶ
            Intent chooser = shadowOf(host.activity).getNextStartedActivityForResult().intent;
            // The result carries the chosen account name under KEY_ACCOUNT_NAME, the same extra
            // the system account picker returns.
            shadowOf(host.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"));
            host.run(1);
            alarmGroup("group@example.com");
            connectAndRaiseCOWarning();

            // The mail is sent asynchronously, so the test waits up to 10 seconds for exactly one
            // message.
            assertTrue(greenMail.waitForIncomingEmail(10000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            // The subject is a bracketed marker followed by the alarm kind, padded with spaces.
            assertTrue(mail.getSubject(), mail.getSubject().matches("【注意】\\[Alarm:Warning CO *]"));
            assertEquals("group@example.com", mail.getAllRecipients()[0].toString());
            String body = (String) mail.getContent();
            // (?s) lets .* cross line breaks. The body is HTML with <br> between its labelled
            // fields: serial number, manufacturing number, event and model.
            assertTrue(body, body.matches("(?s).*シリアルNo： *123456789012 *<br>製造番号：B1A012345678<br>イベント：Alarm:Warning CO *<br>.*型式：GX-3R Pro *<br>.*"));
        } finally {
            greenMail.stop();
            // Writes the snapshot back over the shared static properties so that other tests see
            // the original host and port again.
            smtp.putAll(gmail);
            // Stop delay 0 closes the token server at once.
            googleApis.stop(0);
        }
    }

    /**
     * 端末のネットワーク(外部なし): https://www.googleapis.com/oauth2/v1/tokeninfo をループバックで答える
     */
    private static HttpServer tokenInfo() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth2/v1/tokeninfo", exchange -> {
            // Returns the same JSON reply whatever token is asked about: an audience and a
            // remaining lifetime of 3599 seconds.
            byte[] json = "{\"audience\":\"GasMonitor\",\"expires_in\":3599}".getBytes();
            // The length is the byte count of the reply. For this ASCII text it equals the
            // character count.
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(json);
            }
        });
        server.start();
        // A URL stream handler factory can be installed only once per JVM. The port is therefore
        // kept in a system property and read on each connection, so later tests reach their own
        // newest server.
        System.setProperty("googleapis.port", String.valueOf(server.getAddress().getPort()));
        try {
            // Rewrites every https URL to plain http on loopback. Other protocols return null,
            // which makes URL fall back to its default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // url.getFile() keeps both the path and the query, so /oauth2/v1/tokeninfo?...
                    // reaches the context created above.
                    return new URL("http", "127.0.0.1", Integer.getInteger("googleapis.port"), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // JVMで一度だけ
        }
        // The caller owns the returned server and must stop it.
        return server;
    }
}
