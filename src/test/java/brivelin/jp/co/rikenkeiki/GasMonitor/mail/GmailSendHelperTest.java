/*
 * Sends mail through GmailSendHelper to a GreenMail SMTP server that is started on a free loopback
 * port before each test. setUp points the helper's static SMTP properties at that server. tearDown
 * writes back the snapshot taken when the test instance was built, because the properties are
 * static and shared between tests. One test checks the delivered HTML message; the other checks
 * that a wrong token reaches the failure callback and nothing is delivered.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GmailSendHelperTest {

    /**
     * The snapshot is taken when JUnit builds the test instance, which happens before setUp
     * changes the properties.
     */
    private final Properties gmail = (Properties) GmailSendHelper.SMTP.clone();
    private GreenMail greenMail;

    @Before
    public void setUp() {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        GmailSendHelper.SMTP.put("mail.smtp.host", "127.0.0.1");
        GmailSendHelper.SMTP.put("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        // GreenMail 1.6 has no XOAUTH2: the token is checked as a PLAIN password instead
        GmailSendHelper.SMTP.put("mail.smtp.auth.mechanisms", "PLAIN");
    }

    @After
    public void tearDown() {
        greenMail.stop();
        GmailSendHelper.SMTP.putAll(gmail);
    }

    @Test
    public void sendHtmlMailAsync_deliversOneMessageAuthenticatedWithTheToken() throws Exception {
        greenMail.setUser("owner@example.com", "owner@example.com", "ya29.token");

        // A null callback is passed because the success path needs none.
        new GmailSendHelper("owner@example.com", "ya29.token").sendHtmlMailAsync("【注意】[ALARM]", "日時：2025/01/01\n濃度：20.9", "group@example.com", null);

        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertEquals("【注意】[ALARM]", message.getSubject());
        assertEquals("owner@example.com", message.getFrom()[0].toString());
        assertEquals("group@example.com", message.getAllRecipients()[0].toString());
        assertTrue(message.getContentType().startsWith("text/html"));
        // The newline in the body arrives as <br>, so plain-text lines become HTML line breaks.
        assertEquals("日時：2025/01/01<br>濃度：20.9", message.getContent());
    }

    @Test
    public void sendHtmlMailAsync_reportsAFailedSendToTheCallback() throws Exception {
        greenMail.setUser("owner@example.com", "owner@example.com", "ya29.token");
        CountDownLatch failed = new CountDownLatch(1);

        // ya29.expired differs from the password set for the user, so PLAIN authentication fails.
        new GmailSendHelper("owner@example.com", "ya29.expired").sendHtmlMailAsync("【注意】[ALARM]", "濃度：20.9", "group@example.com", detail -> failed.countDown());

        // The callback comes from the asynchronous send, so the test waits up to 10 seconds for
        // the latch.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
