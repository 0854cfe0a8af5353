/*
 * Drives a home-screen widget that shows five gas names and readings. onReceive acts only on
 * broadcasts of type "widgetUpdate" while the "widgetStatus" preference is true: it takes values
 * from the APPClass application object, pushes them to the widget, then sets a one-second exact
 * alarm with the same intent, so refreshes repeat. When bleConnection or its mGattServerCall is
 * null, it shows "----" placeholders, empties the stored readings and calls stopWiget, which
 * clears the flag and cancels the alarm. startWiget only sets the flag.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;

import java.util.Objects;

public class WidgetView extends AppWidgetProvider {

    /**
     * widgetのnameと測定値を変更し、updateする
     */
    public void setTextView(Context context, String[] gasName, String[] gasData){

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.gasdetecterwidget);

        // Slot x of gasName and gasData maps to index x of these two id arrays; the loop fixed at
        // five expects each input to hold at least five entries.
        int[] gasNameArray = new int[]{
                R.id.gasName01,
                R.id.gasName02,
                R.id.gasName03,
                R.id.gasName04,
                R.id.gasName05
        };

        int[] dataArray = new int[]{
                R.id.gasValueData01,
                R.id.gasValueData02,
                R.id.gasValueData03,
                R.id.gasValueData04,
                R.id.gasValueData05
        };

        try {
            for (int x = 0; x < 5; x ++) {

                // A name of "***" or a value of "****" blanks the slot; for example, gasData[2] =
                // "****" leaves gasValueData03 empty.
                if (!gasName[x].equals("***")){
                    remoteViews.setTextViewText(gasNameArray[x], gasName[x]);
                }else {
                    remoteViews.setTextViewText(gasNameArray[x], "");
                }

                if (!gasData[x].equals("****")) {
                    remoteViews.setTextViewText(dataArray[x], gasData[x]);
                } else {
                    remoteViews.setTextViewText(dataArray[x], "");
                }
            }
        }catch (NullPointerException e){
            // A null array or entry ends the loop early; slots already set keep their new text,
            // and the update below is still pushed.
            e.printStackTrace();
        }
        pushWidgetUpdate(context,remoteViews);
    }

    /**
     * Lets onReceive act on later "widgetUpdate" broadcasts; it sets no alarm itself.
     */
    public void startWiget(Context context){
        Log.i("Cycle","startWiget");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean("widgetStatus",true);
        editor.apply();
    }

    /**
     * Finds the scheduled alarm by rebuilding a PendingIntent with request code 1234 and the same
     * intent, then cancels both the PendingIntent and the alarm.
     */
    public void stopWiget(Context context,Intent intent){
        Log.i("Cycle","stopWiget");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean("widgetStatus",false);
        editor.apply();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1234, intent, 0);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Targets the provider's ComponentName, so every placed instance of this widget gets the same
     * views.
     */
    public static void pushWidgetUpdate(Context context,
                                        RemoteViews rv){
        ComponentName myWidget = new ComponentName(context,
                WidgetView.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, rv);
    }

    /**
     * Only logs; the displayed values change through the alarm loop in onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("Cycle","onUpdate");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.i("Cycle","onReceive:type " + intent.getType());

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean widgetStatus = prefer.getBoolean("widgetStatus", false);
        // Objects.equals accepts a null type; any other type, or a false flag, gets only the base
        // class handling.
        if (Objects.equals(intent.getType(), "widgetUpdate") && widgetStatus){

            try {

                APPClass appClass = (APPClass)context.getApplicationContext();
                // No connection object: show placeholders, stop the loop and reset the stored
                // readings to empty strings.
                if (appClass.bleConnection == null){
                    String[] gasClassificationName = new String[]{"----","----","----","----","----"};
                    String[] gasWigetdata = new String[]{"----","----","----","----","----"};
                    setTextView(context,gasClassificationName,gasWigetdata);
                    stopWiget(context,intent);
                    appClass.gasWigetdata = new String[]{"","","","",""};

                }else if (appClass.bleConnection.mGattServerCall == null) {
                    String[] gasClassificationName = new String[]{"----","----","----","----","----"};
                    String[] gasWigetdata = new String[]{"----","----","----","----","----"};
                    setTextView(context,gasClassificationName,gasWigetdata);
                    stopWiget(context,intent);
                    appClass.gasWigetdata = new String[]{"","","","",""};
                }else {
                    // Connected: names come from getGasName and values from gasWigetdata, and the
                    // loop keeps going until stopWiget runs.
                    setTextView(context,appClass.getGasName(),appClass.gasWigetdata);
                }

                // Schedule the next widget refresh one second from now
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Interval in milliseconds; if elapsedRealtime is 50000, the next refresh is due
                // at 51000.
                long updateTimer = 1000;
                long wakeUpTime = SystemClock.elapsedRealtime() + updateTimer;
                // Keeps the type "widgetUpdate" so the next broadcast passes the check above and
                // matches the PendingIntent that stopWiget cancels.
                intent.setType("widgetUpdate");
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent under 1234, so only one
                // refresh is pending at a time.
                PendingIntent intentChanged = PendingIntent.getBroadcast(context, 1234, intent
                        , PendingIntent.FLAG_CANCEL_CURRENT);
                // ELAPSED_REALTIME does not wake the device. This line also runs after the
                // placeholder branches, so one more broadcast follows a stop, and the now false
                // flag makes it do nothing.
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, wakeUpTime,intentChanged);

            }catch (NullPointerException e){
                // A NullPointerException in the try skips the rescheduling, shows placeholders and
                // stops the loop.
                e.printStackTrace();
                String[] gasClassificationName = new String[]{"----","----","----","----","----"};
                String[] gasWigetdata = new String[]{"----","----","----","----","----"};
                setTextView(context,gasClassificationName,gasWigetdata);
                stopWiget(context,intent);

                APPClass appClass = (APPClass)context.getApplicationContext();
                appClass.gasWigetdata = new String[]{"","","","",""};
            }
        }
    }

    /**
     * These overrides only call the AppWidgetProvider versions and add no behaviour of their own.
     */
    @Override
    public void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager appWidgetManager,
            int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
