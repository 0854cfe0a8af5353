/*
 * Sends one HTML mail through Gmail's SMTP server with XOAUTH2 login. The constructor keeps the
 * sender account and access token, and sendHtmlMailAsync builds and sends the message on a new
 * thread. A failure is reported only through the optional callback, which runs on that sending
 * thread rather than the caller's.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * GmailへSMTP（XOAUTH2）でHTMLメール送信
 */
public class GmailSendHelper {

    /* SMTP設定（既定：Gmail） */
    static final Properties SMTP = new Properties();

    static {
        // Port 587 with STARTTLS, authentication required and XOAUTH2 as the only mechanism; every
        // send shares these static properties.
        SMTP.put("mail.smtp.host", "smtp.gmail.com");
        SMTP.put("mail.smtp.port", "587");
        SMTP.put("mail.smtp.starttls.enable", "true");
        SMTP.put("mail.smtp.auth", "true");
        SMTP.put("mail.smtp.auth.mechanisms", "XOAUTH2");
    }

    private String mAccountName;
    private String mAuthToken;

    public GmailSendHelper(String accountName, String authToken) {
        mAccountName = accountName;
        mAuthToken = authToken;
    }

    /**
     * 送信失敗の通知先
     */
    public interface Callback {
        void onError(String detailMessage);
    }

    /**
     * 別スレッドで送信(失敗時は送信スレッドからcallbackへ)
     */
    public void sendHtmlMailAsync(final String subject, final String body, final String to, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each send builds a new session from the shared properties.
                    Session session = Session.getInstance(SMTP);
                    MimeMessage message = new MimeMessage(session);
                    message.setFrom(new InternetAddress(mAccountName));
                    // InternetAddress.parse accepts a comma-separated list; a malformed list
                    // throws AddressException, a MessagingException, which reaches the callback.
                    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
                    message.setSubject(subject, "UTF-8");
                    // Newlines become <br> so plain-text line breaks survive in HTML, e.g. "a\nb"
                    // is sent as "a<br>b".
                    message.setContent(body.replace("\n", "<br>"), "text/html; charset=UTF-8");
                    // The token is passed where a password would go; with XOAUTH2 enabled it is
                    // used for OAuth 2.0 login instead.
                    Transport.send(message, mAccountName, mAuthToken);
                } catch (MessagingException e) {
                    // Only MessagingException is caught; any other exception ends the thread
                    // without calling callback.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }
}
