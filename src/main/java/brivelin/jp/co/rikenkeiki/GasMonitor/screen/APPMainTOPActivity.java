/*
 * Hosts the gas monitor's screens as fragments in one container and routes callbacks from the
 * Bluetooth, NFC, GPS and OAuth layers to whichever fragment is on top of the back stack. Most
 * callbacks read the top entry name through nowBackStackEnter, find the fragment with that tag and
 * forward data only when its type matches, so data meant for a screen that is no longer on top is
 * not delivered. Shared state lives in the APPClass application object and in the static menuItem
 * list, which setMenuData fills and ShowMenuDialogFragment draws. Menu choices, back presses and
 * write replies together drive screen changes, detector search and the multi-command clock set.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.concentration.ConcentrationDataExtra;
import brivelin.jp.co.rikenkeiki.GasMonitor.gps.GPSInfomartion;
import brivelin.jp.co.rikenkeiki.GasMonitor.mail.OAuthHelper;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawListener;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawNotify;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.NotificationChannelManager;
import brivelin.jp.co.rikenkeiki.GasMonitor.recepotionResponse.GasinfoDataSeriarize;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DisplayReDrawListener to receive connection and command callbacks,
 * View.OnClickListener for the toolbar menu button and OAuthHelper.OnAuthListener for
 * getAuthToken. Every screen is placed in R.id.contener, and each back-stack entry added here uses
 * the same string as its fragment's tag, apart from the "hideTOP" entry. That shared name is what
 * lets the callbacks compare the top entry name and then look the fragment up by the same string.
 */
public class APPMainTOPActivity extends AppCompatActivity implements DisplayReDrawListener, View.OnClickListener, OAuthHelper.OnAuthListener{

    /**
     * Holds the resource ids of the menu rows in display order, so a row position in the dialog is
     * also an index into this list. It is static because the nested static ShowMenuDialogFragment
     * reads it directly. setMenuData clears and refills the same instance instead of replacing it,
     * so any holder of the reference sees the new rows.
     */
    public static ArrayList<Integer> menuItem;

    /**
     * Holds the tags of parent screens opened from the menu while the connected menu is active,
     * oldest first. onBackPressed uses the second-last entry to jump back over child screens when
     * the stack is deep, then drops the last entry. The list is emptied by clearDatas, by
     * closeBLEConnect and when a back press lands on the measurement screen.
     */
    private ArrayList<String> beforeParentFragmentList = new ArrayList<>();
    /**
     * Holds the last menu dialog created by onClick(View), so lifecycle and connection callbacks
     * can close it. The field stays set after the dialog is dismissed, and calls on it elsewhere
     * are wrapped in catches.
     */
    private ShowMenuDialogFragment manufragment;
    /**
     * Holds the exit confirmation dialog shown by onBackPressed from the top screen or the
     * measurement screen.
     */
    private CloseAPPcheckDialogFragment closeCheckFragment;
    //遷移禁止フラグ
    private boolean pageReplaseFlg = false;
    /**
     * Set by showTopFragment when popping to the top screen throws IllegalStateException because
     * fragment state is already saved. onResume sees it, clears it and repeats the pop.
     * pageReplaseFlg, declared just above, is set by onClick(boolean) before finish() so that
     * showTopFragment skips its pop on a finishing activity.
     */
    private boolean nonReplaseFlg = false;
    //遷移禁止解除起動フラグ
    private boolean searchDetecterFlg = false;
    /**
     * Menu row chosen while a detector search was running, or -1 when none is pending.
     * commandWhiteRA runs it through selectMenuItem once the search stops and then resets it to
     * -1. searchDetecterFlg, declared above, is set when that close-and-run step throws, and
     * onResume then removes the menu dialog.
     */
    private int selectPosition = -1;
    private FragmentManager fm;
    /**
     * Application object holding the shared connection, command, GPS, dialog and status state. It
     * is assigned in onCreate, so every other member assumes onCreate has already run.
     */
    public APPClass appClass;
    /**
     * Built during construction on the main thread, so it is bound to the main looper. The GPS
     * timeout and the delayed disconnect work posted to it therefore run on the UI thread.
     */
    final Handler mHandler = new Handler();
    public void setActionBarInvisible(){
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setActionBarVisible(){
        if(getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Pending ten-second timeout for the current location request.
     * afterObtainingPositionInformation removes it and sets it back to null.
     */
    Runnable gpsTimeoutTask;
    /**
     * Starts a location request and shows the progress dialog while it runs. A fix comes back
     * through afterObtainingPositionToInfo; a slow request ends through gpsTimeoutTask. Both paths
     * end in afterObtainingPositionInformation, which removes the pending timeout and stops
     * location updates.
     */
    public void locationGPSGet(){
        // The coordinates are zeroed first because the timeout runnable treats an exact 0.0 pair
        // as meaning no fix yet. Once the GPS layer stores real coordinates, the runnable skips
        // its work.
        appClass.userLatitudeData = 0.0;
        appClass.userLongtitudeData = 0.0;
        appClass.gpsInfomartion.gpsINIT();
        appClass.gpsInfomartion.startLocationUpdate();
        appClass.communicationProgressDialog.dialogShow();
        // The runnable runs on the main thread 10000 ms after posting. If coordinates were stored
        // in the meantime it does nothing and leaves the work to the success path. Otherwise it
        // continues as though the request had finished without a location.
        gpsTimeoutTask = new Runnable() {
            @Override
            public void run() {
                //位置情報が未取得の時のみタイムアウト処理
                if(appClass.userLatitudeData == 0.00000 &&
                        appClass.userLongtitudeData == 0.00000) {
                    // Reaching this line means ten seconds passed with both coordinates still at
                    // 0.0; the follow-up runs with no position.
                    Log.i("locationGPSGet", "GPSTimeOUT: 位置情報取得タイムアウト");
                    afterObtainingPositionInformation();
                }
            }
        };
        //タイムアウト処理10秒
        mHandler.postDelayed(gpsTimeoutTask, 10000);
    }

    /**
     * Common end of a location request. The cleanup steps run every time: removing the timeout,
     * stopping updates and closing the progress dialog. Anything further happens only while the
     * top screen is showing and auto pairing is armed. In that case the flag is cleared first, the
     * mail authorization check starts and the top fragment is asked to begin auto pairing.
     */
    public void afterObtainingPositionInformation(){
        mHandler.removeCallbacks(gpsTimeoutTask);
        gpsTimeoutTask = null;
        appClass.gpsInfomartion.stopLocationUpdates();
        appClass.communicationProgressDialog.dismissDialog();
        // Returns after the cleanup when another screen is on top, for example when the refresh
        // was started from the menu on the measurement screen.
        if(!Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName())){
            return;
        }
        // onCreate arms this flag and this block clears it before use, so a later location refresh
        // from the menu does not start pairing again.
        if(appClass.isAutoPairingStatus()) {
            appClass.setAutoPaitingStatu(false);
            /*
                メール関連処理へ移行
             */
            oAuthHelperSetting();
            // autoParingStart is called only when the fragment registered under the top-screen tag
            // really is an APPMainTOPFragment.
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPTOP.getTagName());
            if(page != null && page instanceof APPMainTOPFragment) {
                ((APPMainTOPFragment) page).autoParingStart();
            }
        }
    }

    //メール関連認証処理
    public void oAuthHelperSetting(){
        //認証情報が外れた時のみ
        if(appClass.mHelper == null){
            //OAuth認証の呼び出し
            appClass.mHelper = new OAuthHelper(this, "oauth2:https://mail.google.com", this);
        }
        //認証確認
        appClass.mHelper.startAuth(false);
    }

    //認証IDトークン取得
    @SuppressLint("StaticFieldLeak")
    @Override
    public void getAuthToken(final String authToken, final String tokenType){
        //認証結果
        new AsyncTask<Void, Void, Boolean>(){
            // Result shared between doInBackground and onPostExecute. It starts true, and any
            // error reply or exception flips it to false.
            boolean mResult;
            @Override
            protected Boolean doInBackground(Void... params) {
                // The whole check runs on the AsyncTask worker thread, because it opens a network
                // connection.
                mResult = true;
                Log.v(OAuthHelper.TAG, "authToken received");
                try {
                    String url;
                    {
                        // The builder percent-encodes the text it is given as a path, and
                        // Uri.decode undoes that. url therefore ends up as the plain token info
                        // address, with the received token appended as its access_token query
                        // value.
                        Uri.Builder ub = new Uri.Builder();
                        ub.path("https://www.googleapis.com/oauth2/v1/tokeninfo?access_token=" + authToken);
                        url = ub.build().toString();
                        url = Uri.decode(url);
                    }
                    // A small JSON body is posted with the request; only the content of the reply
                    // decides mResult.
                    JSONObject data = new JSONObject();
                    data.put("longUrl", "http://www.google.co.jp/");

                    // A POST with input and output both enabled. The body is written and its
                    // stream closed before the response stream is opened and read.
                    HttpURLConnection con =(HttpURLConnection)new URL(url).openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    PrintStream ps = new PrintStream(con.getOutputStream());
                    ps.print(data.toString());
                    ps.close();

                    // For an HTTP error status getInputStream throws an IOException. That lands in
                    // the catch below and marks the token invalid, just as a network failure does.
                    InputStream is = con.getInputStream();

                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String s;
                    StringBuilder responseBuf = new StringBuilder();
                    // Collects the whole reply line by line; the added newlines do not affect JSON
                    // parsing.
                    while((s = in.readLine()) != null){
                        responseBuf.append(s);
                        responseBuf.append("\n");
                    }
                    in.close();

                    JSONObject jsonObject = new JSONObject(responseBuf.toString());
                    // An "error" key in the reply marks the token as rejected. Otherwise
                    // expires_in is read and logged. getString throws JSONException when that key
                    // is absent, which also turns the result false.
                    if (jsonObject.has("error")) {
                        Log.e(OAuthHelper.TAG, responseBuf.toString());
                        mResult = false;
                    }else if(!jsonObject.has("error")){

                        String expires_in = jsonObject.getString("expires_in");
                        Log.d(OAuthHelper.TAG, "expires_in(秒):" + expires_in);
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                    mResult = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mResult = false;
                }
                Log.v(OAuthHelper.TAG, "shorten finished.");
                // The mail status on the application object is written from the worker thread,
                // before onPostExecute runs.
                if(mResult){
                    appClass.setEmailStatus(true);
                }else{
                    appClass.setEmailStatus(false);
                }
                return mResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Success ends here. On failure, authorization is restarted through
                // startAuth(true), whereas oAuthHelperSetting passes false.
                if (result){
                    return;
                }else{
                    Log.v(OAuthHelper.TAG, "再認証");
                    appClass.mHelper.startAuth(true);
                }
            }
        }.execute();
    }

    /**
     * Rebuilds menuItem from preferences. With menuChangeKey false the menu has three rows; with
     * it true it has the twelve connected rows, starting with the return-to-measurement row.
     * AddressMenuAddKey appends two rows and GroupMenuAddKey appends one. Example: a connected
     * menu with only the address flag set has 12 + 2 = 14 rows, and row 13 is the contact import
     * entry.
     */
    public void setMenuData(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The list is created lazily, and clear() keeps the same instance so existing references
        // see the new rows.
        if(menuItem == null) menuItem = new ArrayList<>();
        menuItem.clear();
        boolean connectPrefernece = sharedPreferences.getBoolean(getString(R.string.menuChangeKey),false);
        if(!connectPrefernece){
            menuItem.add(R.string.アプリ設定);
            menuItem.add(R.string.バージョン情報);
            menuItem.add(R.string.取説PDFをダウンロード);
        }else {
            menuItem.add(R.string.測定画面に戻る);
            menuItem.add(R.string.位置情報再取得);
            menuItem.add(R.string.ガス検知器時計合わせ);
            menuItem.add(R.string.ガス検知器設定);
            menuItem.add(R.string.検知器情報);
            menuItem.add(R.string.ロガデータ表示);
            menuItem.add(R.string.濃度サンプリング取得);
            menuItem.add(R.string.アプリ設定);
            menuItem.add(R.string.バージョン情報);
            menuItem.add(R.string.ペアリング切断);
            menuItem.add(R.string.取説PDFをダウンロード);
            menuItem.add(R.string.検知器検索);
        }
        if(sharedPreferences.getBoolean("AddressMenuAddKey",false)){
            menuItem.add(R.string.登録アドレスの削除);
            menuItem.add(R.string.電話帳から登録);
        }
        if(sharedPreferences.getBoolean("GroupMenuAddKey",false)){
            menuItem.add(R.string.グループの削除);
        }
    }

    /**
     * Same as setMenuData, except the connected branch leaves out the return-to-measurement row.
     * That gives eleven connected rows before the optional address and group rows.
     */
    public void setMenuDataRealtime(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(menuItem == null) menuItem = new ArrayList<>();
        menuItem.clear();
        boolean connectPrefernece = sharedPreferences.getBoolean(getString(R.string.menuChangeKey),false);
        if(!connectPrefernece){
            menuItem.add(R.string.アプリ設定);
            menuItem.add(R.string.バージョン情報);
            menuItem.add(R.string.取説PDFをダウンロード);
        }else {
            menuItem.add(R.string.位置情報再取得);
            menuItem.add(R.string.ガス検知器時計合わせ);
            menuItem.add(R.string.ガス検知器設定);
            menuItem.add(R.string.検知器情報);
            menuItem.add(R.string.ロガデータ表示);
            menuItem.add(R.string.濃度サンプリング取得);
            menuItem.add(R.string.アプリ設定);
            menuItem.add(R.string.バージョン情報);
            menuItem.add(R.string.ペアリング切断);
            menuItem.add(R.string.取説PDFをダウンロード);
            menuItem.add(R.string.検知器検索);
        }

        if(sharedPreferences.getBoolean("AddressMenuAddKey",false)){
            menuItem.add(R.string.登録アドレスの削除);
            menuItem.add(R.string.電話帳から登録);
        }
        if(sharedPreferences.getBoolean("GroupMenuAddKey",false)){
            menuItem.add(R.string.グループの削除);
        }
    }

    //取説PDFダウンロード
    private void acquireInstructionManual(){
        // The manual's download address comes from a string resource. fileDownloadInit is given it
        // before fileDownloadStart is called on appClass.mFileDownload.
        String Url = getString(R.string.downloadPDFURL);
        //ダウンロードの初期化
        appClass.fileDownloadInit(Url);
        // FileDownload開始
        appClass.mFileDownload.fileDownloadStart();
    }

    /**
     * Writes command "RA" with the given value; callers pass "1" to start a detector search and
     * "0" to end it. sendCommandAccesstoWrite returns without sending when appClass.dataCommand is
     * null. The log line below would then throw a NullPointerException, which the catch absorbs.
     */
    public void detecterSearchCommand(String[] data){
        sendCommandAccesstoWrite("RA",data);
        try {
            Log.d("CycleMenu", "data_" + appClass.dataCommand.isSendStatus());
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the menu entry at position in menuItem, so position must be a valid row for the current
     * list. Screen entries replace the container content in one transaction that is pushed on the
     * back stack under the screen tag. Command entries send over Bluetooth and leave the
     * transaction empty. The transaction is committed and executed at once unless a detector
     * search is running.
     */
    public void selectMenuItem(int position) {
        //選択されたメニュー項目を取得
        int value = menuItem.get(position);
        // value was read above, before clearAddressMenuAddStatsu runs; that call can rebuild
        // menuItem and shift the rows.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //メニュー項目が特定の時のみ通知項目削除
        clearAddressMenuAddStatsu(value);
        //フラグメントマネージャーの取得
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Top back-stack entry. The method assumes the stack is not empty, which onCreate ensures
        // by pushing the top screen first.
        FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
        Log.i("Cycle", "entry fm:" + backStackEntry.getName());

        // Leaving the group screen through the menu clears its selected items, the same cleanup
        // onBackPressed does.
        if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName())) {
            NotificationGroupSetting.removeSelectDatas();
        }
        // Looked up again through nowBackStackEnter. It is used by the contact, address delete and
        // group delete entries to check which settings screen is showing.
        FragmentManager.BackStackEntry backStackEntrys = nowBackStackEnter();
        switch (value){
            // On the measurement screen, the repeating DH/DP read is stopped before another screen
            // replaces it. Settings is recorded as a parent only while the connected menu is
            // active, because the disconnected menu also offers it.
            case R.string.アプリ設定:
                beforeViewGasRealtime(backStackEntry);
                transaction.replace(R.id.contener, ApplicationSettingFragment.newInstance(), ScreenTAG.TAGPARENT.APPSETTING.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
                if (sharedPreferences.getBoolean(getString(R.string.menuChangeKey), false)) {
                    beforeParentFragmentList.add(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
                }
                break;
            // Builds the clock-set queue. When isDetecterCOMType() is true the queue is "G0" "0",
            // then "HC" with the phone time, then "G0" "1"; otherwise it is only "HC". Only the
            // head is sent here. Each reply handler drops the head and sends the next command
            // while the marker is 1. Example: G0 reply sends HC, HC reply sends G0 "1", and the
            // last G0 reply finds the queue empty and finishes.
            case R.string.ガス検知器時計合わせ:
                if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null) {
                    Log.d("bleConnectionGatt(rep)", "ガス検知器時刻合わせ中");
                    Log.i("GASDetecterTIMESET", "ガス検知器時刻合わせ:(開始)");
                    //メニューからの時刻合わせ中に設定
                    if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)appClass.bleConnection.mGattServerCall.setTimeSetMenuSelect(1);
                    // setTimeSetMenuSelect(1), just above, tells commandWriteG0,
                    // detecterTimeWriteData and responseDataMismatch that the following writes
                    // belong to this menu clock set. Without it they would treat the replies as a
                    // screen's own command.
                    ArrayList<String[]> mdetecterTimerWrite = new ArrayList<>();
                    if(appClass.isDetecterCOMType()){
                        mdetecterTimerWrite.add(new String[]{"G0", "0"});
                        mdetecterTimerWrite.add(new String[]{"HC", sendDetectorTime()});
                        mdetecterTimerWrite.add(new String[]{"G0", "1"});
                    }else{
                        mdetecterTimerWrite.add(new String[]{"HC", sendDetectorTime()});
                    }
                    appClass.setDetecterTimerWrite(mdetecterTimerWrite);
                    //DH,DP周期タイマー停止
                    if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                        Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                        if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                            ((GasConcentrationRealTimeFragment) page).repetitionTimerClose();
                        }
                    }
                    // If the link is busy, nothing is sent now and the queue and marker stay set.
                    // Otherwise navigation is locked for the send, then unlocked again if the
                    // command was not actually queued.
                    if (appClass.bleConnection.mGattServerCall.isSendExecutable()) {
                        Utillty.statusNotransition(this);
                        //スタート
                        sendCommandAccesstoWrite(mdetecterTimerWrite.get(0)[0],new String[]{mdetecterTimerWrite.get(0)[1]});
                        if (!appClass.dataCommand.isSendStatus()) {
                            Utillty.statusTransitionPossible(this);
                        }
                    }
                }
                break;
            case R.string.ガス検知器設定:
                // Same pattern for gas settings, detector info, logger and sampling: stop the
                // measurement repeat, replace the screen, push its tag and always record it as a
                // parent, since these rows exist only in the connected menu.
                beforeViewGasRealtime(backStackEntry);
                transaction.replace(R.id.contener, PasswordInputScreenFragment.newInstance(), ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName());
                beforeParentFragmentList.add(ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName());
                break;
            case R.string.検知器情報:
                beforeViewGasRealtime(backStackEntry);
                transaction.replace(R.id.contener, DetectorInformationFragment.newInstance(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
                beforeParentFragmentList.add(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
                break;
            case R.string.ロガデータ表示:
                beforeViewGasRealtime(backStackEntry);
                transaction.replace(R.id.contener, LoggerDataDisplayFragment.newInstance(), ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName());
                beforeParentFragmentList.add(ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName());
                break;
            case R.string.濃度サンプリング取得:
                beforeViewGasRealtime(backStackEntry);
                transaction.replace(R.id.contener, InputSamplelingConditionsFragment.newInstance(), ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName());
                beforeParentFragmentList.add(ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName());
                break;
            case R.string.位置情報再取得:
                // The location refresh stays on the current screen.
                // afterObtainingPositionInformation only cleans up unless the top screen is
                // showing.
                locationGPSGet();
                break;
            case R.string.バージョン情報:
                beforeViewGasRealtime(backStackEntry);
                transaction.replace(R.id.contener, VersionInformationFragment.newInstance(), ScreenTAG.TAGPARENT.APPINFO.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.APPINFO.getTagName());
                if (sharedPreferences.getBoolean(getString(R.string.menuChangeKey), false)) {
                    beforeParentFragmentList.add(ScreenTAG.TAGPARENT.APPINFO.getTagName());
                }
                break;
            case R.string.電話帳から登録:
                // Contacts are read whichever screen is on top, but the rows are handed over only
                // when the address screen is on top.
                ArrayList<String> data = Utillty.showContacts(this);
                if(Objects.equals(backStackEntrys.getName(), ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName())) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
                    if(page != null && page instanceof NotificationAddressSetting) {
                        ((NotificationAddressSetting)page).addresslistUpdate(data);
                    }
                }
                break;
            case R.string.登録アドレスの削除:
                //アドレス削除タイプ
                if(Objects.equals(backStackEntrys.getName(), ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName())) {
                    // The delete entries act only on the matching settings screen; on any other
                    // screen the choice has no effect.
                    Fragment pages = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
                    if(pages != null && pages instanceof NotificationAddressSetting) {
                        ((NotificationAddressSetting)pages).removeAddressDatas();
                    }
                }
                break;
            case R.string.グループの削除:
                //登録グループ削除
                if(Objects.equals(backStackEntrys.getName(), ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName())) {
                    Fragment pages = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName());
                    if(pages != null && pages instanceof NotificationGroupSetting) {
                        ((NotificationGroupSetting)pages).removeAddressDatas();
                    }
                }
                break;
            case R.string.ペアリング切断:
                // The pairngClose flag is written and AutoScanStatus removed before the GATT
                // close. setDisconectSelect(true) is also set before closeBLEConnect runs.
                sharedPreferences.edit().putBoolean("pairngClose",true).apply();
                PreferenceData.removeDatas("AutoScanStatus",this);
                appClass.setDisconectSelect(true);

                closeBLEConnect();
                break;
            case R.string.測定画面に戻る:
                // Returns to measurement by pushing a fresh fragment instance on top instead of
                // popping back to an earlier one, and records it as a parent.
                transaction.replace(R.id.contener, GasConcentrationRealTimeFragment.newInstance(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                transaction.addToBackStack(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                beforeParentFragmentList.add(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                break;
            case R.string.取説PDFをダウンロード:
                // PDFダウンロード処理
                acquireInstructionManual();
                break;
            case R.string.検知器検索:
                // Ignored while a search is already running. Starting a search does four things:
                // it stops the measurement repeat, sets the search status and sets write stage 1.
                // On the measurement screen it also marks realtime reading to resume afterwards,
                // which nextReadCOM handles. RA "1" is sent only when the link is free.
                if(!appClass.isDetecterSeachStatus()) {
                    if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                        Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                        if (page != null && page instanceof GasConcentrationRealTimeFragment) {
                            ((GasConcentrationRealTimeFragment) page).repetitionTimerClose();
                        }
                    }
                    appClass.setDetecterSeachStatus(true);
                    //書き込みコマンドステータス1
                    appClass.setSearchWriteData(1);
                    if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                        appClass.setReadCOMRealTimeStatu(true);
                    }
                    if(appClass.bleConnection.mGattServerCall.isSendExecutable()){
                        detecterSearchCommand(new String[]{"1"});
                    }
                }
                break;
        }
        //コマンド送信時は遷移しない
        if(!appClass.isDetecterSeachStatus()){
            // A running search blocks the commit, including one the search entry just started; the
            // unused transaction is then dropped. executePendingTransactions applies the change
            // before returning, so code that runs afterwards sees the new top entry.
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

    }

    //DH,DP→周期タイマーを停止
    private void beforeViewGasRealtime(FragmentManager.BackStackEntry backStackEntry){
        // Stops the measurement screen's repeating read when that screen is the entry passed in.
        // Every menu-driven screen change calls this before replacing the screen.
        Log.i("Cycle","beforeViewGasRealtime:DH,DP周期タイマー(stop)");
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment) page).repetitionTimerClose();
            }
        }
    }

    /**
     * Queues a write command through createDataCheck with "W". If it was not sent, navigation is
     * unlocked. When isDetecterCOMType() is true, a "G0" "1" write then follows for any command
     * other than "G0" and "RA". That exclusion ends the recursion: a failed HC sends G0 "1", and
     * if that also fails nothing further is sent. Nothing happens when the connection or the
     * command object is absent.
     */
    private void sendCommandAccesstoWrite(String CommandType, String[] data){
        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null && appClass.dataCommand != null) {
            Log.i("Cycle", "sendCommandAccesstoWrite(createDataCheck):" + CommandType + "/W/" + Arrays.toString(data));
            appClass.dataCommand.createDataCheck(CommandType, "W", data, true);
            //送信されなかった場合は遷移可能に戻す
            if (!appClass.dataCommand.isSendStatus()) {
                Utillty.statusTransitionPossible(this);
                if(!CommandType.equals("G0") && !CommandType.equals("RA") && appClass.isDetecterCOMType()) {
                    sendCommandAccesstoWrite("G0", new String[]{"1"});
                }
            }
        }
    }

    /**
     * Read counterpart of sendCommandAccesstoWrite. It has the same guards and the same unlock
     * when the command is not sent, but no "G0" follow-up.
     */
    private void sendCommandAccesstoRead(String CommandType, String[] data){
        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null && appClass.dataCommand != null) {
            Log.i("Cycle", "sendCommandAccesstoWrite(createDataCheck):" + CommandType + "/R/" + Arrays.toString(data));
            appClass.dataCommand.createDataCheck(CommandType, "R", data, true);
            //送信されなかった場合は遷移可能に戻す
            if (!appClass.dataCommand.isSendStatus()) {
                Utillty.statusTransitionPossible(this);
            }
        }
    }

    //指定メニュー(登録アドレス、登録グループ削除メニューの解除）
    private void clearAddressMenuAddStatsu(int position){
        //指定したメニュー＿
        ArrayList<Integer> menulist = new ArrayList<>();
        // The position parameter receives a menu resource id, not a row. The list holds every
        // fixed entry except detector search and the address and group entries.
        menulist.add(R.string.測定画面に戻る);
        menulist.add(R.string.位置情報再取得);
        menulist.add(R.string.ガス検知器時計合わせ);
        menulist.add(R.string.ガス検知器設定);
        menulist.add(R.string.検知器情報);
        menulist.add(R.string.ロガデータ表示);
        menulist.add(R.string.濃度サンプリング取得);
        menulist.add(R.string.アプリ設定);
        menulist.add(R.string.バージョン情報);
        menulist.add(R.string.ペアリング切断);
        menulist.add(R.string.取説PDFをダウンロード);
        boolean hit = false;
        // indexOf returns -1 when the id is not listed. On a hit, both extra-row flags are cleared
        // and the menu is rebuilt. Example: choosing app settings while AddressMenuAddKey is true
        // turns it false, and the menu loses its two address rows.
        int index = menulist.indexOf(position);
        if(index != -1) hit = true;
        if(hit) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (sharedPreferences.getBoolean("AddressMenuAddKey", false)) {
                sharedPreferences.edit().putBoolean("AddressMenuAddKey", false).apply();
                setMenuData();
            }
            if (sharedPreferences.getBoolean("GroupMenuAddKey", false)) {
                sharedPreferences.edit().putBoolean("GroupMenuAddKey", false).apply();
                setMenuData();
            }
        }
    }

    //アンドロイド時刻をYYMMDDhhmmss形式で取得
    private String sendDetectorTime() {
        // Builds the phone's local time as six two-digit fields: year, month, day, hour, minute,
        // second. Only the last two digits of the year are kept. Calendar months count from 0,
        // hence the + 1, so month index 2 becomes "03".
        Calendar calendar = Calendar.getInstance();

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String time = "";
        time += resultData(Integer.parseInt(year.substring(year.length() - 2)));
        time += resultData(calendar.get(Calendar.MONTH) + 1);
        time += resultData(calendar.get(Calendar.DAY_OF_MONTH));
        time += resultData(calendar.get(Calendar.HOUR_OF_DAY));
        time += resultData(calendar.get(Calendar.MINUTE));
        time += resultData(calendar.get(Calendar.SECOND));
        return time;
    }

    /**
     * %02d pads to at least two digits, and Locale.US keeps ASCII digits whatever the device
     * language. Every value passed here is below 100, so each call yields exactly two characters.
     */
    @SuppressLint("DefaultLocale")
    private String resultData(int Date){
        return String.format(Locale.US, "%02d", Date);
    }

    /**
     * Same toolbar setup as onCreate. showTopFragment calls it after connectionDevice has been
     * cleared, so the title is redrawn.
     */
    public void setActionBar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.titleDetecterName);
        textView.setText(appClass.connectionDevice);
        ImageButton menuDialog = (ImageButton) findViewById(R.id.menuDialogShowButton);
        menuDialog.setOnClickListener(this);
        toolbar.setBackgroundColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }

    /**
     * Re-enables the toolbar menu button; showTopFragment calls it when returning to the top
     * screen.
     */
    public void menuEnableStasu(){
        ImageButton menuDialog = (ImageButton) findViewById(R.id.menuDialogShowButton);
        menuDialog.setEnabled(true);
    }

    //手動ペアリング画面表示中なら一つ前に戻す
    public void notscanDevice(){
        // Acts only while manual pairing is on top. runOnUiThread runs the pop at once on the main
        // thread, or posts it there from any other thread.
        if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fm.popBackStack();
                    fm.executePendingTransactions();
                }
            });
        }
    }

    /**
     * The default preference keys are created once, guarded by appPreferencesCreateFlg. A leftover
     * menuChangeKey is removed, so each creation starts with the disconnected menu.
     */
    private void PrefrencesKeyInit(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(!sharedPreferences.getBoolean(this.getString(R.string.appPreferencesCreateFlg),false)) {
            appClass.createSharedPreferencesKey(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(this.getString(R.string.appPreferencesCreateFlg), true);
            editor.apply();

        }
        //メニュー状態遷移保持状態削除
        if(sharedPreferences.getBoolean(getString(R.string.menuChangeKey),false)) {
            sharedPreferences.edit().remove(getString(R.string.menuChangeKey)).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started right after super.onCreate, before the rest of the setup
        // runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_appmain_top);
        Log.i("Cycle","APPMainTOPActivity onCreate");
        appClass = (APPClass)getApplication();
        // Hands this activity instance to a connection object that already exists.
        if(appClass.bleConnection != null) appClass.bleConnection.activityDataSet(this);
        PreferenceData.removeDatas("widgetStatus",this);
        //アプリ初回起動時にキーを設定
        PrefrencesKeyInit();
        //フラグメントマネージャークラスの取得
        fm = getSupportFragmentManager();
        // After super.onCreate, the back stack is non-empty only when it was restored from saved
        // state. With more than one entry, the top screen fragment is hidden inside an extra entry
        // named "hideTOP". With exactly one entry nothing changes.
        if(fm.getBackStackEntryCount() > 1) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(fm.findFragmentByTag(ScreenTAG.TAGPARENT.APPTOP.getTagName()));
            transaction.addToBackStack("hideTOP");
            transaction.commit();
            fm.executePendingTransactions();
        }else if(fm.getBackStackEntryCount() == 0){
            //トップ画面を表示
            FragmentTransaction transaction = fm.beginTransaction();
            // On a fresh start the top screen becomes the first back-stack entry, named by its
            // tag. nowBackStackEnter therefore always finds an entry, and onBackPressed treats
            // that entry as the exit point.
            APPMainTOPFragment imageDisplayFragment = new APPMainTOPFragment();
            transaction.replace(R.id.contener, imageDisplayFragment, ScreenTAG.TAGPARENT.APPTOP.getTagName());
            transaction.addToBackStack(ScreenTAG.TAGPARENT.APPTOP.getTagName());
            transaction.commit();
            fm.executePendingTransactions();
        }

        //各メニュー項目処理
        PreferenceData.removeDatas("AddressMenuAddKey",this);
        // Address and group rows and the connect type are reset on every creation. Together with
        // PrefrencesKeyInit, this makes setMenuData below build the three-row disconnected menu.
        PreferenceData.removeDatas("GroupMenuAddKey",this);
        PreferenceData.removeDatas(getString(R.string.connectTypeKey), this);
        Log.i("Cycle", "COMMode:" + PreferenceData.detecterSelectCOMModeGet(getString(R.string.connectTypeKey), this) + "/(" + PreferenceData.containsDatas(getString(R.string.connectTypeKey), this) + ")");
        menuItem = new ArrayList<>();
        setMenuData();
        // Same steps as setActionBar.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.titleDetecterName);
        textView.setText(appClass.connectionDevice);
        ImageButton menuDialog = (ImageButton) findViewById(R.id.menuDialogShowButton);
        menuDialog.setOnClickListener(this);
        toolbar.setBackgroundColor(Color.WHITE);
        setSupportActionBar(toolbar);
        //GPS関連の初期化
        appClass.gpsInfomartionInit(this);
        //通信中ダイアログの初期化
        appClass.communicationDialogInit(this);
        //サンプリング入力フィールド初期化
        appClass.inputSamplingDatasInit();
        //音源処理
        appClass.myRingtonemanagerInit(this);
        //振動処理
        appClass.myVibretorSettingInit(this);
        //情報初期化処理
        appClass.clearInfoData();

        // Arms the one-time auto pairing that afterObtainingPositionInformation starts after the
        // first location result.
        appClass.setAutoPaitingStatu(true);
        //スリープさせない設定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //オレオ以上の場合は通知チャンネル作成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知チャンネルを作成する
            NotificationChannelManager.create(getApplicationContext(), NotificationChannelManager.DEFAULT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Cycle", "APPMainTOPActivity onStart");
        //遷移先と比較
        if(!Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())) {
            // Permission and mail checks are skipped while auto pairing is on top. The mail
            // authorization runs before the permission request, and only when
            // requestPermissionStatus() returns false.
            if(!appClass.requestPermissionStatus()){
                oAuthHelperSetting();
            }
            appClass.requestPermission(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Cycle", "APPMainTOPActivity onResume");
        // NFC foreground dispatch is enabled while resumed and disabled in onStop; failures in
        // either are only logged.
        try {
            if (appClass.nfcConnection != null) {
                appClass.nfcConnection.enableDispatch(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Repeats the pop to the top screen that showTopFragment could not perform after state was
        // saved, then closes any menu or connected popup still open.
        if(nonReplaseFlg){
            nonReplaseFlg = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setActionBarVisible();
                }
            });
            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                fragmentManager.popBackStack(ScreenTAG.TAGPARENT.APPTOP.getTagName(), 0);
                fragmentManager.executePendingTransactions();
                //ダイアログ表示中のための処理
                if (manufragment != null) {
                    manufragment.closeMenus();
                }
                if (appClass.connectedPOPUPfragment != null) {
                    appClass.connectedPOPUPfragment.closeMenus();
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
        // Removes a menu dialog that commandWhiteRA failed to close. A plain remove transaction is
        // used here instead of closeMenus.
        if(searchDetecterFlg) {
            searchDetecterFlg = false;
            //メニューを閉じる処理
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("CycleMenu", "selectPosition:" + selectPosition);
                        if (manufragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(manufragment).commit();
                        }
                        Log.d("CycleMenu", "メニュー有無 閉じる");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Cycle", "APPTOPActivity onPause:");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Cycle", "APPTOPActivity onStop:");
        // A search still running when the activity stops is ended: write stage 0, realtime resume
        // marked if measurement is on top, then RA "0". This send does not wait for
        // isSendExecutable, unlike the menu path.
        if(appClass.isDetecterSeachStatus()) {
            appClass.setSearchWriteData(0);
            if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                appClass.setReadCOMRealTimeStatu(true);
            }
            detecterSearchCommand(new String[]{"0"});
        }
        try {
            if (appClass.nfcConnection != null) {
                appClass.nfcConnection.disableDispatch(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("Cycle", "APPTOPActivity onDetachedFromWindow:");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("Cycle", "APPTOPActivity onDestroy");
        // Closes the Bluetooth link and cancels any pending error-disconnect timer as the activity
        // is destroyed.
        closeBLEConnect();
        errorDisconnectTimeData();
    }

    public void closeBLEConnect(){
        // Resets the parent history and the connected menu flag first, then closes and clears the
        // GATT connection. A NullPointerException from inner objects is logged and ignored.
        if(beforeParentFragmentList.size() > 0) beforeParentFragmentList.clear();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(sharedPreferences.getBoolean(getString(R.string.menuChangeKey),false)) {
            sharedPreferences.edit().remove(getString(R.string.menuChangeKey)).apply();
        }
        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null) {
            try {
                appClass.bleConnection.cloceGattConnect();
                appClass.bleConnection.bleSettingClear();
                appClass.bleConnection.multipleDataClear();
            }catch (NullPointerException nullPointerException){
                nullPointerException.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Default touch handling runs only while the transition lock flag is set. When the flag is
        // clear, the && short-circuits and false is returned without calling super.
        return appClass.isTranditionDisableFlag() && super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the lock flag is set, back is consumed and every other key returns false without
        // reaching super, so no key is processed. Otherwise normal dispatch applies.
        Log.d("Cycle", "戻るボタン許可" + appClass.isTranditionDisableFlag());
        if(appClass.isTranditionDisableFlag()){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }else{
                return false;
            }
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Returns true for the four settings screens that onBackPressed may ask to write before
     * leaving: gas-specific alarm, calibration, language or backlight.
     */
    public boolean whiteDatasPageCheck(FragmentManager.BackStackEntry backStackEntry){
        boolean returnFlag = false;
        if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName())||
                backStackEntry.getName().equals(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName()) ||
                backStackEntry.getName().equals(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName()) ||
                backStackEntry.getName().equals(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())){
            returnFlag = true;
        }
        return returnFlag;
    }

    /**
     * Calls whiteData on the matching settings fragment instead of popping. For any other entry,
     * it pops one entry and applies the pop at once.
     */
    public void whiteDatasCall(FragmentManager.BackStackEntry backStackEntry){
        Log.i("Cycle","whiteDatasCall:書換変更");
        if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
            if(page != null && page instanceof LanguageSettingFragment) {
                ((LanguageSettingFragment) page).whiteData();
            }
        }else if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
            if(page != null && page instanceof BackLightSettingFragment) {
                ((BackLightSettingFragment) page).whiteData();
            }
        }else if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment) page).whiteData();
            }
        }else if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
            if(page != null && page instanceof GasDifferentAlarmSetting) {
                ((GasDifferentAlarmSetting) page).whiteData();
            }
        }else{
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack();
            //バックスタックを終わらす
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    //戻るボタンで１つ前に戻す
    public void onBackPressed() {
        // Navigation is unlocked and dialogs are closed before anything else, so every back press
        // clears the lock. Cleanup then depends on the top entry. The top and measurement screens
        // ask for exit confirmation. Other screens pop one entry, pop to an earlier parent, or ask
        // a settings screen to write first.
        Log.i("Cycle","onBackPressed");
        Log.i("Cycle","onBackPressed before fm:" + fm.getBackStackEntryCount());
        //処理できるように
        Utillty.statusTransitionPossible(this);

        //ダイアログ終了
        appClass.communicationProgressDialog.dismissDialog();
        if (manufragment != null) {
            manufragment.closeMenus();
        }
        // Index of the top entry. It is -1 for an empty stack, and in that case nothing else
        // happens.
        int fmCounter = fm.getBackStackEntryCount() - 1;
        if(fmCounter < 0)return;

        FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fmCounter);
        Log.i("Cycle","onBackPressed entry fm:" + backStackEntry.getName());

        // Leaving the sampling screen stops its sampling timer and shows the action bar again.
        if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName())) {
            setActionBarVisible();
            SamplelingGetFragment.stopSamplingTimer();
        }
        //サンプリング取得以外の処理
        if(!backStackEntry.getName().equals(ScreenTAG.TAGCHILD.SAMPLINGRESULT.getTagChildName()) && !backStackEntry.getName().equals(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName())) {
            // Sampling input is kept only while the sampling get or result screen is on top.
            appClass.inputSamplingDatas.clearSamplingData();
        }

        // Leaving the group screen turns the address rows back on and the group row off, then
        // rebuilds the menu. Both flags are written through the same editor.
        if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName())){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("AddressMenuAddKey",true).apply();
            editor.putBoolean("GroupMenuAddKey",false).apply();
            setMenuData();
            NotificationGroupSetting.removeSelectDatas();
        }

        // Still the top entry, since nothing has been popped yet. When it is settings, the address
        // rows are removed from the menu.
        FragmentManager.BackStackEntry backStackEntrys = nowBackStackEnter();
        if(backStackEntrys.getName().equals(ScreenTAG.TAGPARENT.APPSETTING.getTagName())){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if(sharedPreferences.getBoolean("AddressMenuAddKey",false)){
                sharedPreferences.edit().putBoolean("AddressMenuAddKey",false).apply();
                setMenuData();
            }
        }

        // Readings held by the logger data screen are discarded when it is left.
        if(backStackEntry.getName().equals(ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName())){
            //読み取りデータ削除
            LoggerDataDisplayFragment.removeReadingData();
        }

        //トップ画面・測定画面では終了確認
        if(backStackEntry.getName().equals(ScreenTAG.TAGPARENT.APPTOP.getTagName())){
            // The top and measurement screens never pop. They show the exit dialog instead,
            // passing true from the top screen and false from measurement.
            beforeBackStackAPPMainTOPFragment();
            return;
        }else if(backStackEntry.getName().equals(ScreenTAG.TAGPARENT.GASREALTIME.getTagName())){
            beforeBackStackGasConcentrationRealTime();
            return;
        }
        //サンプリング取得画面表示時の処理
        if(backStackEntry.getName().equals(ScreenTAG.TAGCHILD.SAMPLINGRESULT.getTagChildName()) ){
            // The result screen returns straight to the sampling conditions screen. popBackStack
            // with flag 0 keeps the named entry and removes everything above it.
            fm.popBackStack(ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName(),0);
            fm.executePendingTransactions();
        }else {
            // Entry just below the top, where a single pop would land.
            int selectCount = fm.getBackStackEntryCount() - 2;
            FragmentManager.BackStackEntry nextBackStackEntry = fm.getBackStackEntryAt(selectCount);
            Log.i("Cycle","COMMode:" +  PreferenceData.detecterSelectCOMModeGet(getString(R.string.connectTypeKey), this) + "/(" + PreferenceData.containsDatas(getString(R.string.connectTypeKey), this) + ")");
            //白データ書き込み
            if (whiteDatasPageCheck(backStackEntrys) && PreferenceData.containsDatas(getString(R.string.connectTypeKey), this) && appClass.isWhiteDatasStatus()) {
                // On one of the four settings screens, three conditions make the screen write
                // first instead of popping: a stored connect type, and a pending write reported by
                // isWhiteDatasStatus.
                whiteDatasCall(backStackEntrys);
            } else {
                //スタック数が5を超える時
                if (fmCounter > 5) {
                    // With more than six entries (fmCounter above 5), a parent screen sitting on a
                    // child screen jumps back to the previous recorded parent. Example: with
                    // entries ending DETECTORINFO, child A, child B, APPSETTING and the list
                    // [DETECTORINFO, APPSETTING], the stack pops to DETECTORINFO and the list
                    // becomes [DETECTORINFO].
                    int returnType = ScreenTAG.TAGPARENT.getParentTAGList().indexOf(backStackEntry.getName());
                    if (returnType != -1) {
                        //一つまえが遷移フラグメントであるかどうか
                        int childType = ScreenTAG.TAGCHILD.getChildTAGList().indexOf(nextBackStackEntry.getName());
                        if (childType != -1) {
                            int nowFragmentFirst = beforeParentFragmentList.size();
                            if (nowFragmentFirst > 0) {
                                // With a single recorded parent there is nothing earlier to jump
                                // to, so one entry is popped.
                                if (1 < beforeParentFragmentList.size()) {
                                    String beforeScreenName = beforeParentFragmentList.get(beforeParentFragmentList.size() - 2);
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    fragmentManager.popBackStack(beforeScreenName, 0);
                                    //バックスタックを終わらす
                                    fragmentManager.executePendingTransactions();
                                } else {
                                    //各画面から一つ戻す処理
                                    fm.popBackStack();
                                    //バックスタックを終わらす
                                    fm.executePendingTransactions();
                                }
                            }
                        } else {
                            //各画面から一つ戻す処理
                            fm.popBackStack();
                            //バックスタックを終わらす
                            fm.executePendingTransactions();
                        }
                        // The last recorded parent is dropped after each back press from a parent
                        // screen on the deep-stack path.
                        if (beforeParentFragmentList.size() > 0)
                            beforeParentFragmentList.remove(beforeParentFragmentList.size() - 1);
                    } else if (backStackEntry.getName().equals(ScreenTAG.TAGCHILD.SAMPLINGRESULT.getTagChildName())) {
                        fm.popBackStack(ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName(), 0);
                        fm.executePendingTransactions();
                    } else {
                        //各画面から一つ戻す処理
                        fm.popBackStack();
                        //バックスタックを終わらす
                        fm.executePendingTransactions();
                    }
                } else {
                    //各画面から一つ戻す処理
                    fm.popBackStack();
                    //バックスタックを終わらす
                    fm.executePendingTransactions();
                    // Short stacks pop one entry. Landing on the measurement screen empties the
                    // parent history.
                    if (nextBackStackEntry.getName().equals(ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                        if (beforeParentFragmentList.size() > 0) beforeParentFragmentList.clear();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Cycle", "Activity onActivityResult");
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        // Request codes other than 456, 789 and 1234 go to the OAuth helper. A result other than
        // RESULT_OK drops the helper, so the next oAuthHelperSetting creates a new one.
        if (requestCode != 456 && requestCode != 789 && requestCode != 1234) {
            if (appClass.mHelper != null) {
                appClass.mHelper.onActivityResult(requestCode,resultCode,data);
                if (resultCode != RESULT_OK){
                    appClass.mHelper = null;
                }
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.PAIRINGCHOOSE.getTagName())) {
            // For those three codes, the pairing choice screen refreshes its buttons when it is on
            // top. Otherwise code 1234 re-runs the location request when location is enabled and
            // loadingGPSInfoStaus is set. If location permission status is false and the flag is
            // clear, it sets the flag instead.
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.PAIRINGCHOOSE.getTagName());
            if(page != null && page instanceof PairingSelectionFragment) {
                ((PairingSelectionFragment)page).updateButtonInfo();
            }
        }else if(requestCode == 1234){

            //位置情報取得
            if(GPSInfomartion.isLocationEnabled(getApplicationContext()) && appClass.loadingGPSInfoStaus){
                locationGPSGet();
            }else if(!appClass.requestPermissionLocationStatus() && !appClass.loadingGPSInfoStaus){
                appClass.loadingGPSInfoStaus = true;
            }

        }
    }

    private void beforeBackStackAPPMainTOPFragment(){
        // Exit dialog opened from the top screen; its YES button ends in onClick(true).
        closeCheckFragment = CloseAPPcheckDialogFragment.newInstance(true, new CloseAPPcheckDialogFragment.onClickListener() {
            @Override
            public void onClickDialog(DialogInterface dialog, int which, boolean checkFlag) {
                onClick(checkFlag);
            }
        });
        closeCheckFragment.show(getSupportFragmentManager(), "closedialog");
    }

    private void beforeBackStackGasConcentrationRealTime(){
        // Exit dialog opened from the measurement screen; its YES button ends in onClick(false).
        closeCheckFragment = CloseAPPcheckDialogFragment.newInstance(false, new CloseAPPcheckDialogFragment.onClickListener() {
            @Override
            public void onClickDialog(DialogInterface dialog, int which, boolean checkFlag) {
                onClick(checkFlag);
            }
        });
        closeCheckFragment.show(getSupportFragmentManager(), "closedialog");
    }

    /**
     * Exit path after YES. It marks the disconnect as selected and closes GATT. It sets
     * pageReplaseFlg so showTopFragment skips its pop, clears the GPS loading flag and
     * AutoScanStatus, then finishes the activity.
     */
    public void onClick(boolean checkFlag){
        //リフレッシュ
        appClass.setDisconectSelect(true);
        if(checkFlag) {
            getSupportFragmentManager().beginTransaction().remove(new APPMainTOPFragment()).commit();
        }else{
            getSupportFragmentManager().beginTransaction().remove(new GasConcentrationRealTimeFragment()).commit();
        }
        if(appClass.bleConnection != null){
            appClass.bleConnection.cloceGattConnect();
        }
        pageReplaseFlg = true;
        appClass.loadingGPSInfoStaus = false;
        PreferenceData.removeDatas("AutoScanStatus",this);
        finish();
    }

    @Override
    public void onClick(View v){
        // Opens the menu dialog unless navigation is locked or a dialog tagged "menuDialog"
        // already exists, so repeated taps create only one dialog.
        if (v.getId() == R.id.menuDialogShowButton) {
            Log.d("Cycle", "メニューボタン許可" + appClass.isTranditionDisableFlag());
            if(!appClass.isTranditionDisableFlag()) {
                // DialogFragmentを表示
                Fragment dialog = getSupportFragmentManager().findFragmentByTag("menuDialog");
                if (dialog == null) {
                    // Listener closure. Row taps go to selectMenuItem. While a search is running,
                    // both row taps and the close button only request the search stop.
                    manufragment = ShowMenuDialogFragment.newInstance(new ShowMenuDialogFragment.onClickListener() {
                        @Override
                        public void onClickItem(AdapterView<?> parent, View itemView, int position, long l) {
                            //タッチ許可
                            if(appClass.isTranditionDisableFlag())return;
                            // Row taps are ignored while navigation is locked. During a search,
                            // the tapped row is remembered (the search row itself is not) and RA
                            // "0" is sent when the link is free. commandWhiteRA closes the menu
                            // and runs the remembered row once the reply is "0".
                            if(appClass.isDetecterSeachStatus()){
                                Log.d("CycleMenu", "onItemClick " + position);
                                Log.d("CycleMenu", "menu 検知器検索有無 " + appClass.isDetecterSeachStatus());
                                //選択項目が検知器検索の場合は選択位置は無視
                                if(menuItem.get(position) != R.string.検知器検索) {
                                    selectPosition = position;
                                }
                                //検知器検索書き込み
                                appClass.setSearchWriteData(0);
                                if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                                    appClass.setReadCOMRealTimeStatu(true);
                                }
                                if(appClass.bleConnection.mGattServerCall.isSendExecutable())detecterSearchCommand(new String[]{"0"});
                            }else{
                                // Outside a search the row runs now. The dialog is dismissed
                                // afterwards unless that row just started a search, in which case
                                // it stays open until the search ends.
                                selectMenuItem(position);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!appClass.isDetecterSeachStatus()) {
                                            //メニューダイアログのみクローズ
                                            manufragment.dismiss();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onClickImage(View view) {
                            // The close button also stops a running search instead of closing; the
                            // dialog then closes through commandWhiteRA.
                            if(appClass.isDetecterSeachStatus()){
                                Log.d("CycleMenu", "OK 検知器検索有無 " + appClass.isDetecterSeachStatus());
                                appClass.setSearchWriteData(0);
                                if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                                    appClass.setReadCOMRealTimeStatu(true);
                                }
                                //検知器検索
                                if(appClass.bleConnection.mGattServerCall.isSendExecutable())detecterSearchCommand(new String[]{"0"});
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        manufragment.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    manufragment.show(getSupportFragmentManager(), "menuDialog");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are handled here only while the address screen is on top. The first SEND_SMS
        // entry decides the outcome. When it is granted, code 1001 repeats the register button
        // action and 1002 reapplies the checked list rows. Granted or not, the method returns at
        // that entry.
        if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName())) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.SEND_SMS)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
                        if(page != null && page instanceof NotificationAddressSetting) {
                            switch (requestCode) {
                                case 1001:
                                    //ボタン押下登録
                                    ((NotificationAddressSetting)page).onClickSignupAddressButton(getCurrentFocus());
                                    break;
                                case 1002:
                                    //複数選択削除
                                    ListView listView = (ListView) ((NotificationAddressSetting)page).contenerView.findViewById(R.id.notificationAddressListView);
                                    ((NotificationAddressSetting)page).selectAdd(listView.getCheckedItemPositions());
                                    break;
                            }
                        }
                    }
                    return;
                }
            }
            // When the result has no SEND_SMS entry, the address list is reloaded from the
            // contacts.
            ArrayList<String> data = Utillty.showContacts(this);
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
            if(page != null && page instanceof NotificationAddressSetting) {
                ((NotificationAddressSetting)page).addresslistUpdate(data);
            }

        }else if(requestCode != 123) {
            // On other screens, every code except 123 is passed on to super.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //アプリ生存時
        if (PreferenceData.containsDatas("AutoScanStatus", this) && appClass.connectStatusNumber != BluetoothGatt.STATE_CONNECTED) {
            // NFC intents delivered to the running activity are acted on only while AutoScanStatus
            // is stored and the status number is not connected.
            nfcConnect(intent);
        }
    }

    private void nfcConnect(Intent intent){
        Log.i("Cycle", "nfcConnect:" + intent.getAction());
        // Tech, NDEF and tag discovery actions are accepted, and only the auto pairing screen
        // reads the tag.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())) {
                if (appClass.nfcConnection != null) {
                    appClass.nfcConnection.nfcReadData(intent);
                }
            }
        }
    }

    private FragmentManager.BackStackEntry nowBackStackEnter(){
        // Top entry of the back stack. With zero entries the index is -1 and the lookup throws;
        // callers rely on onCreate having pushed the top screen.
        int BackStackCount = fm.getBackStackEntryCount() - 1;
        return fm.getBackStackEntryAt(BackStackCount);
    }

    //**************************コールバック************************************
    /*************ペアリング関連*******************/
    //Bluetooth接続後
    @Override
    public void bluetoothConnectedStatus() {
        // Forwarded to the manual pairing list or to the top screen's discovery step. Any
        // exception is logged and swallowed.
        Log.d("Cycle", "bluetoothConnectedStatus:");
        try{
            FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
            Log.d("Cycle", "entry:" + backStackEntry.getName());
            //スタックの名前を検知
            if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
                if(page != null && page instanceof ManualPairingFragment) {
                    ((ManualPairingFragment) page).updateDeviceList();
                }
            }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPTOP.getTagName());
                if(page != null && page instanceof APPMainTOPFragment) {
                    ((APPMainTOPFragment) page).detecterDiscovery();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Bluetooth接続した時の処理
    @Override
    public void connectedService() {
        // Shows the connected popup on whichever of the three pairing screens is on top; other
        // screens ignore this callback.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        Log.i("Cycle", "connectedService:" + backStackEntry.getName());
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
            if(page != null && page instanceof ManualPairingFragment) {
                ((ManualPairingFragment) page).connectDevicePopup();
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName());
            if(page != null && page instanceof AutoPairingFragment) {
                ((AutoPairingFragment) page).connectDevicePopup();
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPTOP.getTagName());
            if(page != null && page instanceof APPMainTOPFragment) {
                ((APPMainTOPFragment) page).connectDevicePopup();
            }
        }
    }

    @Override
    public void nfcpayloadDataBLEGattConnect(String s1, String s2) {
        // The two strings from the NFC payload are passed unchanged to the auto pairing screen's
        // gattConnectCall.
        if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName());
            if(page != null && page instanceof AutoPairingFragment) {
                ((AutoPairingFragment) page).gattConnectCall(s1, s2);
            }
        }
    }

    //切断処理
    @Override
    public void disConnectedService() {
        Log.i("Cycle", "disConnectedService");
        // Clears the stored device address and stops the measurement repeat. It then waits the
        // delay from Utillty.disconnectTime on the main thread before clearing connection data and
        // returning to the top screen.
        PreferenceData.removeDatas("BEFOREGATTSETDeviceAddressKey",APPMainTOPActivity.this);

        if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).repetitionTimerClose();
            }
        }
        long time = Utillty.disconnectTime(this);
        //メインスレッドで実行
        Runnable task = new Runnable() {
            @Override
            public void run() {
                clearDatas();
                //初期トップに遷移
                showTopFragment();
            }
        };
        mHandler.postDelayed(task, time);
    }

    /**
     * Timer for the delayed error-disconnect handling. At most one is kept, because each new error
     * cancels the previous timer first.
     */
    private Timer errorDisconnectTime;

    //エラー切断
    @Override
    public void errorNotConnect(int errorNumber) {
        // Handles a link dropped with an error. On a pairing screen with errorNumber 133, a stored
        // error address and a found device, it reconnects at once. Otherwise it clears connection
        // data now. After the disconnect delay it returns to the top screen and shows the forget
        // warning, or a local notification, with sound and vibration.
        Log.i("Cycle","errorNotConnect:");
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        Log.i("Cycle","errorNotConnect:" + backStackEntry.getName());

        // Scanning is stopped only when the top screen or manual pairing is showing.
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName()) || Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName())) {
            appClass.bleConnection.stopScanner();
        }

        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).repetitionTimerClose();
            }
        }
        //エラー133の場合はペアリング画面から再接続を試みる
        boolean reconnectStarted = false;
        // A reconnect happens only when the device for the stored address is found.
        // reconnectStarted then skips the teardown below.
        if((Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName()) || Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName()) || Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())) && errorNumber == 133){
            if(!appClass.getErrorDeiceAddress().equals("")) {
                //デバイスを取得
                BluetoothDevice bluetoothDevice = appClass.bleConnection.reConnectDevice(appClass.getErrorDeiceAddress());
                if (bluetoothDevice != null) {
                    reconnectStarted = true;
                    // Creates the redraw notifier with this activity as its listener, but only
                    // when none exists.
                    if (appClass.displayReDrawNotify == null) {
                        appClass.displayReDrawNotify = new DisplayReDrawNotify();
                        appClass.displayReDrawNotify.setLisner(this);
                    }
                    //接続のための保存
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("BEFOREGATTSETDeviceAddressKey", bluetoothDevice.getAddress()).apply();
                    //接続表記変更 Bluetooth再接続のための変更
                    appClass.connectionDevice = Utillty.deviceListValue(appClass, bluetoothDevice.getName());
                    // The address is saved and the title changed before gattconnect; the detector
                    // type is set on mGattServerCall right after that call.
                    appClass.bleConnection.gattconnect(bluetoothDevice);
                    //検知器タイプを設定
                    appClass.bleConnection.mGattServerCall.setDetecterType(getString(R.string.autoType));
                }
            }
        }

        // No reconnect was started, so the connection is torn down and the user warned.
        if (!reconnectStarted) {
            Log.i("Cycle","errorNotConnect: 忘れ処理");
            if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName());
                if (page != null && page instanceof SamplelingGetFragment) {
                    ((SamplelingGetFragment) page).errorDisconnectToSamplingGet();
                }
            }
            //遷移不可に
            Utillty.statusNotransition(this);
            // The serial name is read before clearDatas runs, and the warning then uses it.
            String detectorName = PreferenceData.connectDetecterSerialNo("readSerialNo", APPMainTOPActivity.this);
            clearDatas();
            //現在時刻を取得
            final long nowTime = Calendar.getInstance().getTimeInMillis();
            //切断までの待ち時間
            long sleepTime = Utillty.disconnectTime(APPMainTOPActivity.this);
            // Timer runs the task on its own background thread, so all screen and dialog work is
            // moved to the main thread; the inner runOnUiThread then runs at once. nowTime, taken
            // when the error arrived, is the time given to the local notification.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    //画面とダイアログの処理はメインスレッドで行う
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    //アクションバーを再表示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setActionBarVisible();
                        }
                    });
                    //APPTOPに戻す
                    if(!Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName())) {
                        // Screens other than the top one return to it; on the top screen the
                        // pairing button is reset instead.
                        showTopFragment();
                    }else{
                        Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPTOP.getTagName());
                        if (page != null && page instanceof APPMainTOPFragment) {
                            ((APPMainTOPFragment) page).selectParingButton();
                        }
                    }
                    // The connected popup is closed only when a pairing screen was on top at the
                    // time of the error.
                    if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName()) || Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName()) || Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())) {
                        try {
                            //ダイアログ表示中のための処理
                            if (appClass.connectedPOPUPfragment != null) {
                                appClass.connectedPOPUPfragment.closeMenus();
                            }
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (manufragment != null) {
                            manufragment.closeMenus();
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }

                    //ステータス無遷移→遷移可能に
                    Utillty.statusTransitionPossible(APPMainTOPActivity.this);
                    //警告ダイアログ表示
                    appClass.smartPhoneForgetWarningPOPUPInit();
                    Bundle bundle = new Bundle();
                    bundle.putString("targetName",detectorName);
                    appClass.smartPhoneForgetWarningDialog.setArguments(bundle);
                    try {
                        // Shown only once: it is skipped when a dialog tagged
                        // "forgetWarningDialog" already exists.
                        if (appClass.smartPhoneForgetWarningDialog != null && getSupportFragmentManager().findFragmentByTag("forgetWarningDialog") == null) {
                            appClass.smartPhoneForgetWarningDialog.show(getSupportFragmentManager(), "forgetWarningDialog");
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                        //OSにより言語が異なる場合メッセージ変更
                        String language = Locale.getDefault().getLanguage();
                        // When showing fails with IllegalStateException, a local notification is
                        // registered instead. Japanese and Korean messages put the detector name
                        // first; other languages append it in parentheses.
                        Log.d("Cycle","language:" + language );
                        String messagevalues;
                        if(!language.equals("ja") && !language.equals("ko")) {
                            messagevalues = getString(R.string.との通信が切断されました) + "(" + detectorName + ")";
                            Log.i("Cycle","切断[Message]:" + getString(R.string.との通信が切断されました) + "(" + detectorName + ")");
                        }else{
                            messagevalues = detectorName + getString(R.string.との通信が切断されました);
                            Log.i("Cycle","切断[Message]:" + detectorName + getString(R.string.との通信が切断されました));
                        }
                        appClass.registerLocalPushInit(APPMainTOPActivity.this,"errorDisconect",messagevalues, nowTime);
                    }
                    // Sound (with 15000 as its argument) and vibration run whether the dialog or
                    // the notification was used.
                    Utillty.playSoundData(APPMainTOPActivity.this,15000);
                    Utillty.playVibrationData(APPMainTOPActivity.this);

                    // Cancels this one-shot timer from inside its own task, which also lets the
                    // timer's thread end.
                    errorDisconnectTimeData();

                    }
                    });
                }
            };
            //前回のタイマーを停止
            errorDisconnectTimeData();
            // A new Timer is made for each error and scheduled once, after sleepTime ms.
            errorDisconnectTime = new Timer();
            errorDisconnectTime.schedule(task, sleepTime);
        }
    }

    /**
     * Cancels and drops the pending error timer; it does nothing when none exists.
     */
    public void errorDisconnectTimeData(){
        if(errorDisconnectTime != null) {
            errorDisconnectTime.cancel();
            errorDisconnectTime = null;
        }
    }

    @Override
    public void disDiscoveredEnd() {
        // Scan finished: the event is forwarded to whichever pairing screen is on top.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        Log.i("Cycle", "disDiscoveredEnd:" + backStackEntry.getName());
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPTOP.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPTOP.getTagName());
            if(page != null && page instanceof APPMainTOPFragment) {
                ((APPMainTOPFragment) page).disDiscoveredEndCall();
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
            if (page != null && page instanceof ManualPairingFragment) {
                ((ManualPairingFragment) page).disDiscoveredEndCall();
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName());
            if (page != null && page instanceof AutoPairingFragment) {
                ((AutoPairingFragment) page).disDiscoveredEndCall();
            }
        }

    }

    @Override
    public void nonResponceError() {
        // Handles a detector that did not reply. Navigation is unlocked, the send gate reopened
        // and settings buttons re-enabled. The clock-set marker changes from 1 to -1, so later
        // replies are not taken as clock-set steps. The catches cover a connection object that is
        // already gone.
        Log.i("Cycle", "nonResponceError:");
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        Log.d("Cycle", "nonResponceError:" + backStackEntry.getName());
        Utillty.statusTransitionPossible(this);
        try {
            if (!appClass.bleConnection.mGattServerCall.isSendExecutable()) {
                appClass.bleConnection.mGattServerCall.setSendExecutable(true);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        //コマンド送信中の場合もある
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
            //コマンド送信中と判断し、ステータスを遷移可
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
            if(page != null && page instanceof ApplicationSettingFragment) {
                ((ApplicationSettingFragment) page).buttonEnableSetting(true);
            }
        }
        try {
            if (appClass.bleConnection.mGattServerCall.isTimerSetMenuSelect() == 1) {
                appClass.bleConnection.mGattServerCall.setTimeSetMenuSelect(-1);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void responseDataMismatch() {
        Log.i("Cycle","responseDataMismach:");
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        Log.i("Cycle","responseDataMismatch(nowFragment):" + backStackEntry.getName());

        // Stays -1 unless a connection with a GATT call object reports its marker.
        int menuTimes = -1;

        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)menuTimes = appClass.bleConnection.mGattServerCall.isTimerSetMenuSelect();
        //メニュー選択後の時刻合わせ時のコマンド処理
        if (menuTimes == 1) {
            // During a menu clock set, a mismatched reply still counts as a finished step: the
            // head is dropped and the next command sent. With the queue empty, the measurement
            // screen restarts its cycle. Elsewhere the marker resets, navigation unlocks and the
            // next queued command runs.
            Log.i("Cycle", "メニュー時刻合わせ時:");
            //終了した場合処理を継続
            ArrayList<String[]> mdetecterTimerWrite = appClass.getDetecterTimerWrite();
            mdetecterTimerWrite.remove(0);
            appClass.setDetecterTimerWrite(mdetecterTimerWrite);
            if (mdetecterTimerWrite.size() > 0) {
                //スタート
                sendCommandAccesstoWrite(mdetecterTimerWrite.get(0)[0],new String[]{mdetecterTimerWrite.get(0)[1]});
            } else {
                Log.d("bleConnectionGatt(rep)", "ガス検知器時刻合わせ終了");
                if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                    //データ受信完了後に互換コマンドをリピート開始
                    Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                    if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                        ((GasConcentrationRealTimeFragment)page).responsStartCycle();
                    }
                } else {
                    if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)appClass.bleConnection.mGattServerCall.setTimeSetMenuSelect(-1);
                    //先にステータス遷移可
                    Utillty.statusTransitionPossible(this);
                    //次のコマンドへ
                    if(appClass.dataCommand != null) appClass.dataCommand.removebeforeData();
                }

            }
        } else {
            //ステータスを遷移可にして通信再開
            Utillty.statusTransitionPossible(this);
            // Outside a clock set, navigation is unlocked first. Then measurement restarts its
            // cycle, or settings re-enables its buttons and moves on to the next queued command.
            if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                //データ受信完了後に互換コマンドをリピート開始
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                    ((GasConcentrationRealTimeFragment)page).responsStartCycle();
                }
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移可
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
                if(page != null && page instanceof ApplicationSettingFragment) {
                    ((ApplicationSettingFragment) page).buttonEnableSetting(true);
                }
                //次のコマンドへ
                if(appClass.dataCommand != null) appClass.dataCommand.removebeforeData();
            } else {
                // On the four write-before-leave settings screens the mismatch pops the screen on
                // the main thread. Logger settings instead re-enables its controls and ends its
                // exchange.
                if (backStackEntry.getName().equals(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName())
                        || backStackEntry.getName().equals(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())
                        || backStackEntry.getName().equals(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())
                        || backStackEntry.getName().equals(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName())) {
                    //書き込みコマンド作成した際のエラー処理時の遷移処理
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            fragmentManager.popBackStack();
                            //バックスタックを終わらす
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else if (backStackEntry.getName().equals(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
                    if (page != null && page instanceof LoggerSettingFragment) {
                        Utillty.statusTransitionPossible(this);
                        ((LoggerSettingFragment) page).setEnableStatus(true, false);
                        ((LoggerSettingFragment) page).endCommunication();
                    }
                }
                //次のコマンドへ
                if (appClass.dataCommand != null) appClass.dataCommand.removebeforeData();
            }
        }
    }

    //rssi処理
    @Override
    public void bluetoothConnectRssi(int rssi, int statu) {
        Log.d("Cycle","bluetoothConnectRssi (rssi):" + rssi + "(status):" + statu);
        // Another RSSI read is requested only after a successful one; any other status is logged
        // and stops the requests from here.
        if(statu == BluetoothGatt.GATT_SUCCESS) {
            callRssi();
        }else{
            Log.i("Cycle","bluetoothConnectRssi:BLE状態異常");
        }
    }


    /*Location関連の検知*/
    @Override
    public void afterObtainingPositionToInfo() {
        // A location fix is stored; it continues on the same path the timeout uses.
        Log.i("locationGPSGet","gpsInfoTimerTask: 位置情報取得 緯度:" + appClass.userLatitudeData + ",経度: " + appClass.userLongtitudeData);
        afterObtainingPositionInformation();
    }

    //再度RSSI処理
    public void callRssi(){
        // Requests an RSSI read only when a GATT call object exists.
        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null) {
            appClass.bleConnection.mGattServerCall.rssiCall();
        }
    }

    //再接続無しエラーの場合のデータリセット
    private void clearDatas(){

        // Resets everything tied to the lost connection: parent history, the GATT call object,
        // scan and command data, cached info, mail keys and sampling input. It also sets the
        // device title to empty and the status number to -1. Both disconnect paths run this before
        // changing screens.
        if(beforeParentFragmentList.size() > 0) beforeParentFragmentList.clear();

        //BLEのステータスがCloseになったので切断を行う
        if(appClass.bleConnection != null) {
            //BLEガット接続クラス削除
            if(appClass.bleConnection.mGattServerCall != null) {
                appClass.bleConnection.mGattServerCall = null;
            }
            //スキャンクラス関連の初期化
            appClass.bleConnection.scanClassClear();
            //受信コマンドクラスの削除
            appClass.bleConnection.multipleDataClear();
        }
        //各種初期化メッソド
        appClass.clearBeforeDatas();

        appClass.connectionDevice = "";

        appClass.connectStatusNumber = -1;
        //各種情報削除
        appClass.clearInfoData();
        //各種メール関連消去
        ConcentrationDataExtra.removeEmailSetDataKeys(this);
        //各種サンプリング取得画面関連消去
        appClass.inputSamplingDatas.clearSamplingData();
    }

    //APPTopFragmentを表示（再表示処理）
    private void showTopFragment() {
        // Returns to the top screen on the main thread. It refreshes the toolbar title and resets
        // the widget fields to "----". It pops the back stack to the top entry unless the activity
        // is finishing. Then it sets the connected menu flag false, enables the menu button and
        // rebuilds the disconnected menu.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setActionBar();

                if(appClass.widgetView != null) appClass.widgetView.setTextView(APPMainTOPActivity.this,new String[]{"----","----","----","----","----"},new String[]{"----","----","----","----","----"});

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //通常遷移
                if(!pageReplaseFlg) {

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    try {
                        // Popping can throw IllegalStateException after state is saved;
                        // nonReplaseFlg then hands the pop over to onResume.
                        fragmentManager.popBackStack(ScreenTAG.TAGPARENT.APPTOP.getTagName(), 0);
                        fragmentManager.executePendingTransactions();
                        //ダイアログ表示中のための処理
                        if (manufragment != null) {
                            manufragment.closeMenus();
                        }
                        if (appClass.connectedPOPUPfragment != null) {
                            appClass.connectedPOPUPfragment.closeMenus();
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                        nonReplaseFlg = true;
                    }
                }
                editor.putBoolean(getString(R.string.menuChangeKey), false);
                editor.apply();
                menuEnableStasu();
                setMenuData();
            }
        });
    }


    /**************************コンセントレーションコールバック*********************************/
    @Override
    public void gasInfoData(ArrayList<GasinfoDataSeriarize> thickData) {
        // Gas info is delivered only to the measurement screen.
        if(Objects.equals(nowBackStackEnter().getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationGasInfoDataSuccess(thickData);
            }
        }
    }

    //コンセントレーションデータ（濃度）
    @Override
    public void gasConcentrationData(String[] getData) {
        // On measurement, concentration data takes the DH path while connectNow is set and the
        // regular path otherwise; the sampling screen receives it too. On the password, detector
        // info, settings and app info screens, its arrival triggers that screen's own read ("MO",
        // "RC", "MO", "IN"), with navigation locked for the send.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Log.d("Cycle", "gasConcentrationData: realtime");
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if (page != null && page instanceof GasConcentrationRealTimeFragment) {

                //DP,DH処理時のみ
                if(PreferenceData.connectNowStatus("connectNow",APPMainTOPActivity.this)){
                    ((GasConcentrationRealTimeFragment) page).communicationDHData(getData);
                }else {
                    ((GasConcentrationRealTimeFragment) page).communicationGasConcentrationDataSuccess(getData);
                }
            }
        } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName())) {
            Log.d("Cycle","gasConcentrationData: sampling");
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName());
            if (page != null && page instanceof SamplelingGetFragment) {
                ((SamplelingGetFragment) page).communicationGasConcentrationDataSuccess(getData);
            }
        } else {
            Log.d("Cycle","gasConcentrationData: OtherGasrealTime");
            if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("MO", new String[0]);
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("RC", new String[0]);
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("MO", new String[0]);
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPINFO.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("IN", new String[0]);
            }
        }
    }

    /*ガス検知器時刻処理 受信した場合*/
    @Override
    public void detecterTimeReadData(String time) {
         // Read-time replies are only logged.
         Log.i("Cycle", "detecterTimeReadData: " + time);
    }

    /*ガス検知器時刻処理 コマンド送信後に帰ってきた時刻処理*/
    @Override
    public void detecterTimeWriteData(String time) {
        // While connectNow is set, the reply goes to measurement. Otherwise, during a menu clock
        // set, it drops the queue head and sends the next command. With the queue empty, it
        // restarts measurement, or resets the marker and unlocks.
        Log.i("Cycle", "detecterTimeWriteData: " + time);
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (PreferenceData.connectNowStatus("connectNow",APPMainTOPActivity.this)){
            //DH,DP,G0コマンド動作中
            if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                if (page != null && page instanceof GasConcentrationRealTimeFragment) {
                    ((GasConcentrationRealTimeFragment) page).communicationTimeData(time);
                }
            }
        }else {

            //メニューからの時刻合わせ中
            if (appClass.bleConnection.mGattServerCall.isTimerSetMenuSelect() == 1) {
                ArrayList<String[]> mdetecterTimerWrite = appClass.getDetecterTimerWrite();
                mdetecterTimerWrite.remove(0);
                appClass.setDetecterTimerWrite(mdetecterTimerWrite);
                if (mdetecterTimerWrite.size() > 0) {
                    //スタート
                    sendCommandAccesstoWrite(mdetecterTimerWrite.get(0)[0], new String[]{mdetecterTimerWrite.get(0)[1]});
                } else {
                    Log.i("GASDetecterTIMESET", "ガス検知器時刻合わせ:(設定完了)");
                    Log.d("bleConnectionGatt(rep)", "ガス検知器時刻合わせ終了");
                    if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                        //データ受信完了後に互換コマンドをリピート開始
                        Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                        if (page != null && page instanceof GasConcentrationRealTimeFragment) {
                            ((GasConcentrationRealTimeFragment) page).responsStartCycle();
                        }
                    } else {
                        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)appClass.bleConnection.mGattServerCall.setTimeSetMenuSelect(-1);
                        //先にステータス遷移可
                        Utillty.statusTransitionPossible(this);
                    }
                }
            }
        }
    }


    //A1読み取り
    @Override
    public void alarmA1ReadData(String[] values) {
        // A1 alarm values go to measurement or to alarm settings, whichever is on top.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationGasA1Read(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).communicationA1ReadGet(values);
            }
        }
    }

    //A2読み取り
    @Override
    public void alarmA2ReadData(String[] values) {
        // A2 alarm values follow the same routing: measurement or alarm settings.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationGasA2Read(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).communicationA2ReadGet(values);
            }
        }
    }

    //A3読み取り
    @Override
    public void alarmA3ReadData(String[] values) {
        // A3 alarm values follow the same routing: measurement or alarm settings.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationGasA3Read(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).communicationA3ReadGet(values);
            }
        }
    }

    //AS読み取り
    @Override
    public void alarmASReadData(String[] values) {
        // AS alarm values follow the same routing: measurement or alarm settings.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationGasASRead(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).communicationASReadGet(values);
            }
        }
    }

    //AW読み取り
    @Override
    public void alarmAWReadData(String[] values) {
        // AW alarm values follow the same routing: measurement or alarm settings.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationGasAWRead(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).communicationAWReadGet(values);
            }
        }
    }

    //SC読み取り
    @Override
    public void bumpSCReadData(String[] values) {
        // Only the first value is passed on, to calibration, the calibration history or
        // measurement.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).commandSCReadData(values[0]);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if(page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment)page).commandSCRead(values[0]);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).commandSCRead(values[0]);
            }
        }
    }

    //SD読み取り
    @Override
    public void bumpSDReadData(String[] values) {
        // Used only by calibration, which receives the first value.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).commandSDReadData(values[0]);
            }
        }
    }

    //BK読み取り
    @Override
    public void bumpBKReadData(String[] values) {
        // The first value goes to calibration, the calibration history or measurement.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).commandBKReadData(values[0]);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if(page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment)page).commandBKRead(values[0]);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if (page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment) page).commandBKRead(values[0]);
            }
        }
    }

    //BJ読み取り
    @Override
    public void bumpBJReadData(String[] values) {
        // Used only by calibration, which receives the first value.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).commandBJReadData(values[0]);
            }
        }
    }

    //SA読み取り
    @Override
    public void bumpSAReadData(String[] values) {
        // The whole array goes to calibration or to the calibration history.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).commandSAReadData(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if(page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment)page).commandSARead(values);
            }
        }
    }

    //S4読み取り
    @Override
    public void bumpS4ReadData(String[] values) {
        // The whole array goes to calibration only.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).commandS4ReadData(values);
            }
        }
    }

    /*アラームセット用コールバック*/
    @Override
    public void commandB9ReadData(String[] values) {
        // Delivered only to alarm settings, with the whole array.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).commandB9(values);
            }
        }
    }

    @Override
    public void commandB8ReadData(String[] values) {
        // Delivered only to alarm settings, with the whole array.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).commandB8(values);
            }
        }
    }

    @Override
    public void commandB7ReadData(String[] values) {
        // Delivered only to alarm settings, with the whole array.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
            if(page != null && page instanceof AlarmSettingFragment) {
                ((AlarmSettingFragment)page).commandB7(values);
            }
        }
    }


    /*LanguaseSetting*/
    @Override
    public void commandEJReadData(String value) {
        // false marks a read reply; commandWriteLanguage passes true to the same fragment method
        // for a write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
            if(page != null && page instanceof LanguageSettingFragment) {
                ((LanguageSettingFragment)page).commandEJRead(value, false);
            }
        }
    }

    /*BackLightSetting*/
    @Override
    public void commandXTReadData(String value) {
        // false marks a read reply; commandWriteXT passes true for the write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
            if(page != null && page instanceof BackLightSettingFragment) {
                ((BackLightSettingFragment)page).commandXTRead(value, false);
            }
        }
    }

    /*BackLightSetting*/
    @Override
    public void commandU6ReadData(String value) {
        // false marks a read reply; commandWriteU6 passes true for the write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
            if(page != null && page instanceof BackLightSettingFragment) {
                ((BackLightSettingFragment)page).commandU6Read(value, false);
            }
        }
    }

    /*EVENT関連コールバック*/
    //RCコマンド読み取り
    @Override
    public void commandRCReadData(String value) {
        // RC values go to measurement, device information, detector info or app info, whichever is
        // on top.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationRCRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
            if(page != null && page instanceof DeviceInformationFragment) {
                ((DeviceInformationFragment)page).commandRCRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
            if(page != null && page instanceof DetectorInformationFragment) {
                ((DetectorInformationFragment)page).commandRCRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPINFO.getTagName());
            if(page != null && page instanceof VersionInformationFragment) {
                ((VersionInformationFragment)page).commandRCRead(value);
            }
        }
    }

    @Override
    public void commandRMStertData(String[] value) {

    }

    @Override
    public void commandRMEndData(String value) {

    }

    //INコマンド読み取り
    @Override
    public void commandINReadData(String value) {
        // IN values go to whichever of six screens is on top: measurement, device information,
        // detector info, calibration history, logger settings or app info.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationINRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
            if(page != null && page instanceof DeviceInformationFragment) {
                ((DeviceInformationFragment)page).commandINRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
            if(page != null && page instanceof DetectorInformationFragment) {
                ((DetectorInformationFragment)page).commandINRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if (page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment) page).commandINRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if(page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment)page).commandINRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPINFO.getTagName());
            if(page != null && page instanceof VersionInformationFragment) {
                ((VersionInformationFragment)page).commandINRead(value);
            }
        }

    }

    @Override
    public void commandVPReadData(String value) {
        // Delivered to device information or detector info.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
            if(page != null && page instanceof DeviceInformationFragment) {
                ((DeviceInformationFragment)page).commandVPRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
            if(page != null && page instanceof DetectorInformationFragment) {
                ((DetectorInformationFragment)page).commandVPRead(value);
            }
        }
    }

    @Override
    public void commandVNReadData(String value) {
        // Delivered to device information or detector info.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
            if(page != null && page instanceof DeviceInformationFragment) {
                ((DeviceInformationFragment)page).commandVNRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
            if(page != null && page instanceof DetectorInformationFragment) {
                ((DetectorInformationFragment)page).commandVNRead(value);
            }
        }
    }

    @Override
    public void commandXSReadData(String[] values) {
        // The calibration history receives only values[1]; measurement and logger settings receive
        // the whole array.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationXSRead(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if (page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment) page).commandXSRead(values[1]);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if (page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment) page).commandXSRead(values);
            }
        }
    }

    @Override
    public void commandXZReadData(String[] values) {
        // Same routing as the XS reply: only values[1] goes to the history.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationXZRead(values);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if (page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment) page).commandXZRead(values[1]);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if (page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment) page).commandXZRead(values);
            }
        }
    }

    @Override
    public void commandReadG0(String value) {

    }

    @Override
    public void commandSOReadData(ArrayList<String[]> values) {
        // Splits up to five records into parallel code, date and time arrays; slots beyond
        // values.size() stay null. The history screen gets all three arrays, measurement only the
        // codes.
        String[] code = new String[5];
        String[] date = new String[5];
        String[] time = new String[5];
        for(int i = 0;i < values.size();i++){
            String[] dataGet = values.get(i);
            code[i] = dataGet[0];
            date[i] = dataGet[1];
            time[i] = dataGet[2];
        }

        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if(page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment)page).commandSORead(code,date,time);
            }
        }else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).commandSORead(code);
            }
        }
    }

    //EPコマンド読み取り
    @Override
    public void commandEPReadData() {
        // Delivered only to the logger data screen.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName());
            if(page != null && page instanceof LoggerDataDisplayFragment) {
                ((LoggerDataDisplayFragment)page).commandEP();
            }
        }
    }

    /*LoggerSetting XPコマンド*/
    @Override
    public void commandXPReadData(String value) {
        // Logger settings receives the read reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if(page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment)page).commandXPRead(value);
            }
        }
    }

    @Override
    public void commandXPWriteData(String value) {
        // Logger settings receives the write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if(page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment)page).commandXPWrite(value);
            }
        }
    }

    @Override
    public void commandHNReadData(String value) {
        // Delivered to measurement, device information or detector info.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).communicationHNRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
            if(page != null && page instanceof DeviceInformationFragment) {
                ((DeviceInformationFragment)page).commandHNRead(value);
            }
        }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
            if(page != null && page instanceof DetectorInformationFragment) {
                ((DetectorInformationFragment)page).commandHNRead(value);
            }
        }
    }

    @Override
    public void commandMOReadData(String[] values) {
        // MO values go to the password screen or to settings.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName());
            if(page != null && page instanceof PasswordInputScreenFragment) {
                ((PasswordInputScreenFragment)page).commandMORead(values);
            }
        }else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
            if(page != null && page instanceof ApplicationSettingFragment) {
                ((ApplicationSettingFragment)page).commandMORead(values);
            }
        }
    }

    /*コマンド書き込み時のコールバック処理*/
    //アラームデータ（ガス種類変更時）
    @Override
    public void commandWriteAlarm(int type, String[] values) {
        // The gas-specific alarm screen receives the write reply together with its type.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
            if(page != null && page instanceof GasDifferentAlarmSetting) {
                ((GasDifferentAlarmSetting)page).writeresponsData(type,values);
            }
        }
    }
    //EJ言語
    @Override
    public void commandWriteLanguage(String value) {
        // The language write reply reuses commandEJRead with true.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
            if(page != null && page instanceof LanguageSettingFragment) {
                ((LanguageSettingFragment)page).commandEJRead(value, true);
            }
        }
    }

    //SC Write時
    @Override
    public void commandWriteSC(String[] values) {
        // The calibration screen receives the first value of the SC write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).writeDataSC(values[0]);
            }
        }
    }

    //BK Write時
    @Override
    public void commandWriteBK(String[] values) {
        // The calibration screen receives the first value of the BK write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).writeDataBK(values[0]);
            }
        }
    }

    //SA Write時
    @Override
    public void commandWriteSA(String[] values) {
        // The calibration screen receives the whole SA write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
            if(page != null && page instanceof CalibrationBumpSettingFragment) {
                ((CalibrationBumpSettingFragment)page).writeDataSA(values);
            }
        }
    }

    //MO write時
    @Override
    public void commandWriteMO(String[] values) {
        // Settings receives the MO write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
            if(page != null && page instanceof ApplicationSettingFragment) {
                ((ApplicationSettingFragment)page).responsCommandMO(values);
            }
        }
    }

    //G0コマンド処理
    @Override
    public void commandWriteG0(String value) {
        // A G0 write reply. During a menu clock set it advances the queue, as traced in
        // selectMenuItem. Otherwise the screen on top receives the value through
        // communicationGOStopStart; measurement receives it through communicationG0Data.
        Log.i("Cycle","commandWriteG0:" + value);
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();

        int menuTimes = -1;

        if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)menuTimes = appClass.bleConnection.mGattServerCall.isTimerSetMenuSelect();
        //メニュー選択後の時刻合わせ時のコマンド処理
        if (menuTimes == 1) {
            Log.i("Cycle", "メニュー時刻合わせ時:");
            //終了した場合処理を継続
            ArrayList<String[]> mdetecterTimerWrite = appClass.getDetecterTimerWrite();
            mdetecterTimerWrite.remove(0);
            appClass.setDetecterTimerWrite(mdetecterTimerWrite);
            if (mdetecterTimerWrite.size() > 0) {
                //スタート
                sendCommandAccesstoWrite(mdetecterTimerWrite.get(0)[0],new String[]{mdetecterTimerWrite.get(0)[1]});
            } else {
                Log.i("GASDetecterTIMESET", "ガス検知器時刻合わせ:(設定完了)");
                Log.d("bleConnectionGatt(rep)", "ガス検知器時刻合わせ終了");
                if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                    //データ受信完了後に互換コマンドをリピート開始
                    Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                    if (page != null && page instanceof GasConcentrationRealTimeFragment) {
                        ((GasConcentrationRealTimeFragment) page).responsStartCycle();
                    }
                } else {
                    if(appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)appClass.bleConnection.mGattServerCall.setTimeSetMenuSelect(-1);
                    //先にステータス遷移可
                    Utillty.statusTransitionPossible(this);
                }
            }
        } else {
            Log.i("Cycle", "コマンドから書込動作時:");
            if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
                if(page != null && page instanceof ApplicationSettingFragment) {
                    ((ApplicationSettingFragment) page).communicationGOStopStart(value);
                }
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
                if(page != null && page instanceof GasDifferentAlarmSetting) {
                    ((GasDifferentAlarmSetting) page).communicationGOStopStart(value);
                }
            }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName())){
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
                if(page != null && page instanceof CalibrationBumpSettingFragment) {
                    ((CalibrationBumpSettingFragment) page).communicationGOStopStart(value);
                }
            }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName())){
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
                if(page != null && page instanceof LanguageSettingFragment) {
                    ((LanguageSettingFragment) page).communicationGOStopStart(value);
                }
            }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())){
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
                if(page != null && page instanceof BackLightSettingFragment) {
                    ((BackLightSettingFragment) page).communicationGOStopStart(value);
                }
            }else if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())){
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
                if(page != null && page instanceof LoggerSettingFragment) {
                    ((LoggerSettingFragment) page).communicationGOStopStart(value);
                }
            }else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                    ((GasConcentrationRealTimeFragment) page).communicationG0Data(value);
                }
            }
        }
    }

    //ピークコールバック
    @Override
    public void commandReadDP(String[] values) {
        // Peak data goes to measurement; on other screens it triggers the same reads as
        // gasConcentrationData.
        Log.d("Cycle", "commandReadDP:" + Arrays.toString(values));
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        Log.d("Cycle", "commandReadDP(Fragment):" + backStackEntry.getName());

        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment) page).communicationPeakData(values);
            }
        } else {
            Log.d("Cycle", "commandReadDP:OtherView");
            if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("MO", new String[0]);
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.DETECTORINFO.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("RC", new String[0]);
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPSETTING.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("MO", new String[0]);
            } else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.APPINFO.getTagName())) {
                //コマンド送信中と判断し、ステータスを遷移不可能
                Utillty.statusNotransition(this);
                sendCommandAccesstoRead("IN", new String[0]);
            }
        }
    }

    //BOコマンド読み取り
    @Override
    public void commandReadBO(ArrayList<String[]> values) {
        // Same split as commandSOReadData: five slots, with the history getting all three arrays
        // and measurement only the codes.
        String[] code = new String[5];
        String[] date = new String[5];
        String[] time = new String[5];
        for(int i = 0;i < values.size();i++){
            String[] dataGet = values.get(i);
            code[i] = dataGet[0];
            date[i] = dataGet[1];
            time[i] = dataGet[2];
        }

        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName())){
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
            if(page != null && page instanceof BumpCalibrationHistotyFragment) {
                ((BumpCalibrationHistotyFragment)page).commandBORead(code,date,time);
            }
        }else if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
            if(page != null && page instanceof GasConcentrationRealTimeFragment) {
                ((GasConcentrationRealTimeFragment)page).commandBORead(code);
            }
        }
    }


    @Override
    public void commandWriteXS(String[] value) {
        // Logger settings receives the XS write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if(page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment)page).commandXSWrite(value);
            }
        }
    }

    @Override
    public void commandWriteXZ(String[] value) {
        // Logger settings receives the XZ write reply.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
            if(page != null && page instanceof LoggerSettingFragment) {
                ((LoggerSettingFragment)page).commandXZWrite(value);
            }
        }
    }

    @Override
    public void commandWhiteRA(String value) {
        //RA(検知器検索)書き込み結果
        Log.i("CycleMenu", "commandWhiteRA:" + value);

        Log.d("CycleMenu", "検知器検索有無 " + appClass.isDetecterSeachStatus());
        // "0" ends the search. The status is cleared, then on the main thread the menu closes, the
        // pending row runs, the write stage is set to -1 and realtime reading resumes. Any other
        // value only resumes reading through nextReadCOM.
        if (value.equals("0")) {
            appClass.setDetecterSeachStatus(false);
            Log.d("CycleMenu", "selectPosition:" + (selectPosition != R.string.検知器検索));
            //メニューを閉じ、保留中の項目を実行
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("CycleMenu", "selectPosition:" + selectPosition);
                        if (manufragment != null) {
                            manufragment.closeMenus();
                        }
                        Log.d("CycleMenu", "メニュー有無 閉じる");

                        // selectMenuItem runs after the search status was cleared, so its
                        // transaction commits.
                        if (selectPosition != -1) {
                            selectMenuItem(selectPosition);
                            selectPosition = -1;
                        }
                    } catch (Exception e) {
                        // A failure while closing or running sets searchDetecterFlg, and onResume
                        // then removes the dialog.
                        e.printStackTrace();
                        searchDetecterFlg = true;
                    }
                    //書き込み完了
                    appClass.setSearchWriteData(-1);
                    nextReadCOM();
                }
            });
            Log.d("CycleMenu", " ");
        } else {
            nextReadCOM();
        }
    }

    /**
     * Restarts measurement's repeating read only when realtime resume is marked, measurement is on
     * top and no clock set is running. The mark is kept while a search is still running. Example:
     * a non-"0" reply during an active search restarts the cycle but keeps the mark; the later "0"
     * reply restarts it again and clears the mark.
     */
    private void nextReadCOM() {
        if (appClass.isReadCOMRealTimeStatu()) {
            FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
            if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                try {
                    int menuTimes = -1;
                    if (appClass.bleConnection != null && appClass.bleConnection.mGattServerCall != null)menuTimes = appClass.bleConnection.mGattServerCall.isTimerSetMenuSelect();
                    if (menuTimes == -1) {
                        if (Objects.equals(backStackEntry.getName(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName())) {
                            //データ受信完了後に互換コマンドをリピート開始
                            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                            if (page != null && page instanceof GasConcentrationRealTimeFragment) {
                                ((GasConcentrationRealTimeFragment) page).responsStartCycle();
                            }
                        }
                        if (!appClass.isDetecterSeachStatus()) {
                            appClass.setReadCOMRealTimeStatu(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void commandWriteXT(String value) {
        // Backlight settings receives the XT write reply, flagged true.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
            if(page != null && page instanceof BackLightSettingFragment) {
                ((BackLightSettingFragment)page).commandXTRead(value,true);
            }
        }
    }

    @Override
    public void commandWriteU6(String value) {
        // Backlight settings receives the U6 write reply, flagged true.
        FragmentManager.BackStackEntry backStackEntry = nowBackStackEnter();
        if(Objects.equals(backStackEntry.getName(), ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName())) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
            if(page != null && page instanceof BackLightSettingFragment) {
                ((BackLightSettingFragment)page).commandU6Read(value,true);
            }
        }
    }

    //************************メニューフラグメント**************************/
    //メニュー表示
    @SuppressLint("ValidFragment")
    public static class ShowMenuDialogFragment extends DialogFragment {

        /**
         * Builder and dialog are kept on the fragment; a later onCreateDialog call returns the
         * stored dialog instead of building a new one.
         */
        private AlertDialog.Builder builder = null;
        private AlertDialog dialog = null;
        /**
         * The listener is held only in this field, not in the arguments bundle, so an instance the
         * framework recreates has none.
         */
        private onClickListener listener;

        /**
         * The private constructor takes the listener; instances the system recreates use the
         * public no-argument constructor below.
         */
        public static ShowMenuDialogFragment newInstance(onClickListener listener) {
            return new ShowMenuDialogFragment(listener);
        }

        private ShowMenuDialogFragment(onClickListener listener) {
            this.listener = listener;
        }

        public ShowMenuDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Recreated instances have no listener, so they are closed before showing;
            // setShowsDialog(false) stops a dialog from being built for them.
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
            if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (this.dialog != null) {
                // 以前生成したインスタンスが残っていたら、それを返す
                return dialog;
            }
            this.builder = new AlertDialog.Builder(getActivity());
            this.dialog = this.builder.create();

            // Activity で onCreateView と同じ方法で View を生成する
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View content = inflater.inflate(R.layout.menudialoglist, null, false);
            ArrayList<String> list = new ArrayList<>();
            // Row labels are resolved from the static menuItem when the dialog is built; a tapped
            // row's position is handed to the listener unchanged.
            for (int menuItemNumber = 0;menuItemNumber < APPMainTOPActivity.menuItem.size();menuItemNumber++) {
                list.add(getContext().getString(menuItem.get(menuItemNumber)));
            }
            ListView listView = (ListView)content.findViewById(R.id.menuListView);
            MenuListAdapter adapter = new MenuListAdapter(getContext(), R.layout.menudialogview, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    listener.onClickItem(parent,itemView,position,id);
                }
            });
            ImageButton okButton = (ImageButton) content.findViewById(R.id.menuclose);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickImage(v);
                }
            });
            builder.setView(content);
            // Not cancelable, so back presses and outside taps do not close it; only the close
            // button path or code dismisses it.
            this.setCancelable(false);
            // The dialog returned is the one created by builder.show() after setView, so it
            // carries the menu list.
            return builder.show();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        //メニューを閉じる処理
        public void closeMenus(){
            // dismiss commits a fragment transaction; callers catch the IllegalStateException it
            // can raise once state is saved.
            Log.d("Cycle","ShowMenuDialogFragment: isVisible" +  this.isVisible());
            this.dismiss();
        }

        public interface onClickListener{
            void onClickItem(AdapterView<?> parent, View itemView, int position, long id);
            void onClickImage(View view);
        }

        /**
         * Adapter for the menu rows; it reuses recycled row views.
         */
        class MenuListAdapter extends ArrayAdapter<String>{
            private LayoutInflater mInflater;
            private int mResource;
            private ArrayList<String> mItems;

            MenuListAdapter(@NonNull Context context, int resource, ArrayList<String> objects) {
                super(context, resource, objects);
                mResource = resource;
                mItems = objects;
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    // A row view is inflated without a parent only when none is recycled.
                    convertView = mInflater.inflate(mResource, null);
                }
                String str = mItems.get(position);
                TextView textView = (TextView)convertView.findViewById(R.id.menuitemID);
                textView.setText(str);
                //色のカラー変更(偶数項目と奇数項目を変更)
                if (position % 2 == 0) {
                    // Rows alternate backgrounds: positions 0, 2 and 4 get the first color, and
                    // positions 1, 3 and 5 get the second.
                    convertView.setBackgroundResource(R.color.nomalListColor01);
                } else {
                    convertView.setBackgroundResource(R.color.nomalListColor02);
                }
                return convertView;
            }
        }
    }



    //閉じるダイアログ
    @SuppressLint("ValidFragment")
    public static class CloseAPPcheckDialogFragment extends DialogFragment {

        /**
         * Builder and dialog are stored so a repeated onCreateDialog call returns the existing
         * dialog.
         */
        private AlertDialog.Builder builder = null;
        private AlertDialog dialog = null;
        /**
         * true when opened from the top screen, false from measurement; it is handed back
         * unchanged to the YES listener.
         */
        private boolean checkStatus = false;
        private onClickListener listener;
        /**
         * Like ShowMenuDialogFragment, the listener travels only through the private constructor.
         */
        public static CloseAPPcheckDialogFragment newInstance(boolean checkStatus, onClickListener listener) {
            return new CloseAPPcheckDialogFragment(checkStatus, listener);
        }

        private CloseAPPcheckDialogFragment(boolean checkStatus, onClickListener listener) {
            super();
            this.checkStatus = checkStatus;
            this.listener = listener;
        }

        public CloseAPPcheckDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Recreated instances without a listener close themselves before showing.
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
            if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (this.dialog != null) {
                // 以前生成したインスタンスが残っていたら、それを返す
                return dialog;
            }

            if(dialog != null && dialog.isShowing()) return this.dialog;
            this.builder = new AlertDialog.Builder(getActivity());

            // NO only dismisses the dialog; YES dismisses it and then calls the listener, which in
            // the activity ends in onClick(boolean).
            this.builder.setMessage(getContext().getString(R.string.アプリを終了します));


            // ダイアログの閉じるボタンの設定
            this.builder.setNegativeButton(getContext().getString(R.string.NO), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    dismiss();
                }
            });

            // ダイアログにYESボタンを設定
            this.builder.setPositiveButton(getContext().getString(R.string.YES), new DialogInterface.OnClickListener(){
                // The dialog is dismissed before the listener runs, because the activity then
                // finishes.
                public void onClick(DialogInterface dialog, int whichButton){
                    dismiss();
                    // ダイアログのYESボタンを選択した場合

                    listener.onClickDialog(dialog,whichButton, checkStatus);
                }
            });
            this.dialog = this.builder.create();
            return this.builder.show();
        }

        public interface onClickListener{
            void onClickDialog(DialogInterface dialog, int which, boolean checkStatus);
        }
    }
}
