/*
 * Schedules local notifications by putting the event text, gas names, type and a timestamp into an
 * intent for LocalNotificationService, then setting an exact wake-up alarm for the current time so
 * the broadcast fires at once. One constructor handles gas detection events keyed by type, and the
 * other reports a failed SMS send.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Notification表示
 */
public class RegisterLocalPush {

    /**
     * コンストラクタ
     */
    @SuppressLint("WrongConstant")
    public RegisterLocalPush(Activity context,String notificationType, String text, String[] gasNames, long timeSgin) {
        Intent intentAlarm = new Intent(context, LocalNotificationService.class);
        intentAlarm.setAction("gasDetecterLocal");
        /** インテントにイベントのデータをセット */
        intentAlarm.putExtra("notifictationTEXT", text);
        intentAlarm.putExtra("gasName",gasNames);
        intentAlarm.putExtra("type",notificationType);
        intentAlarm.putExtra("setWhenData",timeSgin);

        Calendar calendar = Calendar.getInstance();
        // The type's hash is the request code, so each type keeps its own pending intent, and
        // FLAG_UPDATE_CURRENT swaps in new extras when the same type fires again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationType.hashCode(), intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * コンストラクタ
     */
    @SuppressLint("WrongConstant")
    public RegisterLocalPush(Activity context, String text,long timeSgin) {
        Intent intentAlarm = new Intent(context, LocalNotificationService.class);
        intentAlarm.setAction("smsSendError");
        /** インテントにイベントのデータをセット */
        intentAlarm.putExtra("notifictationTEXT", text);
        // gasName is sent as an empty String here, not a String array, so the receiver must accept
        // both forms.
        intentAlarm.putExtra("gasName","");
        intentAlarm.putExtra("type","smsSendError");
        intentAlarm.putExtra("setWhenData",timeSgin);

        Calendar calendar = Calendar.getInstance();
        // Request code 0 with the smsSendError action keeps this pending intent separate from the
        // gas ones, which use another action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
