/*
 * Turns channel seeds, each pairing a channel id with a string resource for its title, into
 * Android notification channels and registers them with the system in one batch. Every channel
 * gets high importance and may bypass Do Not Disturb.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannelManager {
    public static class ChannelSeed {
        final String id;
        @StringRes
        final int titleResId;

        ChannelSeed(String pId, @StringRes int pTitleResId) {
            id = pId;
            titleResId = pTitleResId;
        }
    }

    public static final String CHANNEL_ID_1 = "CHANNEL_ID_1";

    /**
     * Seed list with one entry: CHANNEL_ID_1, titled from R.string.channel_1.
     */
    public static final ChannelSeed[] DEFAULT = {
            new ChannelSeed(CHANNEL_ID_1, R.string.channel_1),
    };

    /**
     * Requires API 26 or later, because NotificationChannel does not exist before it; the
     * annotation only silences lint, so callers must check the version themselves.
     */
    @TargetApi(value = Build.VERSION_CODES.O)
    public static void create(Context context, ChannelSeed[] seeds) {
        List<NotificationChannel> channels = new ArrayList<>();
        for (ChannelSeed seed : seeds) {
            String name = context.getString(seed.titleResId);
            NotificationChannel channel = new NotificationChannel(seed.id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setBypassDnd(true);
            channels.add(channel);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering an id that already exists does not rebuild that channel, so a changed
        // importance or bypass setting would not reach channels created earlier.
        manager.createNotificationChannels(channels);
    }
}
