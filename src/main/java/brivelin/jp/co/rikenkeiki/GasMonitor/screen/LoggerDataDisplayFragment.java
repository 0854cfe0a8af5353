/*
 * Reads a gas monitor's stored log over BLE, saves it, parses it and lists it in four categories.
 * On start, if no complete log is in memory and a GATT connection exists, a progress dialog opens
 * and the first "EP" read request goes out after five seconds. Each later call to commandEP
 * requests the next block until the data command holds 655360 bytes. The bytes are then saved to
 * SharedPreferences, and after the completion dialog a background thread parses them into static
 * lists. Tapping a row waits for that thread, then opens a detail fragment on those lists.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

/**
 * Starts detail fragments from its list and keeps the parsed log in static fields, so the data
 * outlives any one instance of this fragment.
 */
public class LoggerDataDisplayFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Index of the block to request next: the Runnable resets it to 0, commandEP raises it before
     * each later request, and the cancel button jumps it to epCallMax.
     */
    private int epCallCount = 0;
    /**
     * Counting from 0 through 2559 allows at most 2560 block requests per read.
     */
    private final int epCallMax = 2559;
    /**
     * Length that marks a complete log, checked against the data command's buffer, the saved copy
     * and readingEPdata.
     */
    private final int epCommandResponseSize = 655360;
    private byte[] epCommandResponse = new byte[epCommandResponseSize];

    private APPClass mAppclass;
    private View contenerView;
    /**
     * Key under which the whole log is stored, as one comma-separated string in the "EPData"
     * preferences file.
     */
    private final String prefKey = "EPCommandSAVE";

    /**
     * All seven static lists are filled by the parser thread and read by the detail fragments, and
     * only removeReadingData empties them; parsing again without clearing would append duplicates.
     */
    private static ArrayList<String[]> alarmTrendValidData
            = new ArrayList<>();          //アラームトレンド

    private static ArrayList<String[]> intervalTrendValidData
            = new ArrayList<>();        //インターバルトレンド

    private static ArrayList<String[]> alarmEventValidData
            = new ArrayList<>();        //警報イベント

    private static ArrayList<String[]> failureEventValidData
            = new ArrayList<>();     //故障イベント

    private static ArrayList<String[]> calBumpValidData
            = new ArrayList<>();       //校正・バンプ

    private static ArrayList<String[]> calValidData =
            new ArrayList<>();   //校正

    private static ArrayList<String[]> bumpValidData
            = new ArrayList<>();     //バンプ

    private Runnable readEPCommand;
    /**
     * The no-argument Handler binds to the thread that creates the fragment, so the posted read
     * Runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private EPReadEndFragmentDialog dialog;
    private EPReadDialog epReadDialog;
    /**
     * While true, onDestroyView stops an unfinished parse; onItemClick sets it false so navigating
     * to a detail screen lets the parse finish.
     */
    private boolean readStatus = false;
    /**
     * Static, so a full-length array left here lets a later onStart skip reading; it is assigned
     * before parsing begins and reset to empty when a parse is stopped.
     */
    private static byte[] readingEPdata = new byte[0];
    /**
     * Parser thread shared by all instances, so any instance can interrupt or join the parse
     * another instance started.
     */
    private static Thread subthread;

    public LoggerDataDisplayFragment(){}
    /**
     * Passes an empty Bundle, so the detail data reaches other screens only through the static
     * lists.
     */
    public static LoggerDataDisplayFragment newInstance(){
        Bundle args = new Bundle();
        LoggerDataDisplayFragment fragment = new LoggerDataDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_loggerdatadisplay,container,false);
        // The host activity must be APPMainTOPActivity, or this cast throws ClassCastException.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;

        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again on each start so a return from a detail screen re-arms the stop-on-destroy
        // behaviour.
        readStatus = true;
        listInit();
        checkDataMethood();
    }

    /**
     * Three outcomes: data already in memory means nothing happens; a GATT connection starts a
     * fresh device read; no connection object but a saved key parses the saved copy. A connection
     * object without mGattServerCall does nothing.
     */
    private void checkDataMethood(){//読み込んだデータがあるかどうかを判定
        if(readingEPdata.length != epCommandResponseSize){//'なければ'
            // Stops any partial parse and empties every list before a new read or load fills them.
            removeReadingData();
            if(mAppclass.bleConnection != null){
                if(mAppclass.bleConnection.mGattServerCall != null){//bleサービスなければ回らない
                    //以下ダイアログ表示
                    epReadDialog = EPReadDialog.newInstance(new EPReadDialog.dialogListener() {
                        @Override
                        public void onClick(View v) {
                            // epCallCount becomes 2559, so commandEP's first check fails and no
                            // further blocks are requested.
                            epCallCount = epCallMax;
                        }
                    });

                    // Not cancelable, so the only way to close it is the cancel button, which also
                    // stops the requests.
                    epReadDialog.setCancelable(false);
                    epReadDialog.show(getFragmentManager(),"setEPReadDialog");

                    //EPコマンド送信
                    readEPCommand = new Runnable() {
                        @Override
                        public void run() {
                            // Drops any other pending post of this Runnable, so a single request
                            // chain starts.
                            mHandler.removeCallbacks(readEPCommand);
                            if(mAppclass.dataCommand != null) {
                                String epRequestLocation;

                                // Resets the count to 0, so the first request is for block 0, and
                                // clears any earlier partial data.
                                clearStatusReStart();
                                mAppclass.dataCommand.clearEPDataSet();//一応よぶ

                                epRequestLocation = Utillty.calculationDecimalToHex(epCallCount);

                                sendCommandAccesstoRead(new String[]{epRequestLocation});
                            }
                        }
                    };
                    // The first request goes out 5000 ms after the dialog opens; onDestroyView
                    // removes it if the view is torn down first.
                    mHandler.postDelayed(readEPCommand,5000);
                }
            }else{//接続していなければ保存済みデータあるかどうかを見にいく
                // With no connection object, an earlier saved log is parsed without the completion
                // dialog.
                if (chackKeyContains(prefKey)) {
                    epReadData();
                }
            }
        }else{//あるとき
            Log.d("EPCommandRelese","保存データ 読込済み");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass
                .setBeforeFragmentName(ScreenTAG.TAGPARENT.GASLOGGERDATA.getTagName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a first request that has not run yet, so no read starts after the view is gone.
        mHandler.removeCallbacks(readEPCommand);
        if(readStatus  && subthread != null) {
            // The parser interrupts itself when it finishes, so an interrupted thread here means
            // parsing is complete and its data is kept.
            if (subthread.isAlive() && !subthread.isInterrupted()) {
                Log.d("EPCommandRelese", "分析処理　サブスレッドSTOP!!!");
                subthread.interrupt();
                removeReadingData();//分析途中のデータは読込済みにしない(次回表示で読み直す)
            }
        }
    }
///////////////////////////////////////////////////

    private void listInit(){
        //リスト表示
        String[] values = {   getString(R.string.警報故障),
                getString(R.string.校正),
                getString(R.string.アラームトレンド),
                getString(R.string.インターバルトレンド)};
        // Rebuilt on every onStart, so the list reflects current string resources after returning
        // from a detail screen.
        ListView listView = (ListView) contenerView.findViewById(R.id.loggerdisplaylist);
        CustomListAdapter adapter = new CustomListAdapter(getActivity(),R.layout.nomallistrow, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //各リストクリック
        FragmentManager fm;
        FragmentTransaction transaction;
        SerialIDListFragment fragment01;
        IntervalAlarmTrendListFragment fragment02;
        readStatus = false;//onDestroyViewでサブスレッドを止めないようにする
        try {
            if(subthread != null) subthread.join();//分析途中のリストを渡さないよう分析終了を待つ
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        // Row 0 passes alarm and failure events, row 1 calibration and bump, row 2 alarm trend,
        // row 3 interval trend; other positions commit an empty transaction.
        switch (position){
            case 0:
                fragment01 = SerialIDListFragment.newInstance(getString(R.string.警報故障),
                                                            alarmEventValidData
                                                            ,failureEventValidData);
                transaction.replace(R.id.contener,fragment01,ScreenTAG.TAGCHILD.SERILIDLIST.getTagChildName());
                // Adding to the back stack lets Back return to this list, which rebuilds through
                // onStart.
                transaction.addToBackStack(ScreenTAG.TAGCHILD.SERILIDLIST.getTagChildName());
                break;

            case 1:
                fragment01 = SerialIDListFragment.newInstance(getString(R.string.校正),calBumpValidData);
                transaction.replace(R.id.contener,fragment01,ScreenTAG.TAGCHILD.SERILIDLIST.getTagChildName());
                transaction.addToBackStack(ScreenTAG.TAGCHILD.SERILIDLIST.getTagChildName());
                break;

            case 2:
                fragment02 =
                        IntervalAlarmTrendListFragment.newInstance(getString(R.string.アラームトレンド),alarmTrendValidData);
                transaction.replace(R.id.contener,fragment02,ScreenTAG.TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName());
                transaction.addToBackStack(ScreenTAG.TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName());

                break;

            case 3:
                fragment02 =
                        IntervalAlarmTrendListFragment.newInstance(getString(R.string.インターバルトレンド),intervalTrendValidData);
                transaction.replace(R.id.contener,fragment02,ScreenTAG.TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName());
                transaction.addToBackStack(ScreenTAG.TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName());

                break;
        }
        transaction.commit();
        // Runs the replacement at once instead of on a later main-thread pass.
        fm.executePendingTransactions();
    }

    /**
     * Shows the four category names with alternating row colours.
     */
    class CustomListAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;
        private int mResource;
        private String[] mItems;

        CustomListAdapter(@NonNull Context context,
                          int resource,
                          String[] items){
            super(context,resource,items);
            this.mResource = resource;
            this.mItems = items;
            this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row and only sets its text and background, so each call must set
            // both.
            if(convertView == null){
                convertView = mInflater.inflate(mResource,null);
            }
            //テキスト設定
            String text = mItems[position];
            ((TextView)convertView.findViewById(R.id.rowitemtext))
                    .setText(text);
            //行の背景色、偶数は1、奇数は2の背景色
            if(position%2== 0){
                convertView.setBackgroundResource(R.color.nomalListColor01);
            }else{
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }
    }
/////////////////////

    private void clearStatusReStart(){
        //epReadをするときと再読み込みメソッド機能まとめて
        epCallCount = 0;
        // An empty readingEPdata makes the next checkDataMethood treat the log as not loaded.
        readingEPdata = new byte[0];
        epCommandResponse = null;
        epCommandResponse = new byte[epCommandResponseSize];
    }

    /**
     * Sends a read request only when connection, GATT server and data command all exist; otherwise
     * nothing is sent and the request chain stops.
     */
    private void sendCommandAccesstoRead(String[] epRequestLocation){
        if(mAppclass.bleConnection != null){
            if(mAppclass.bleConnection.mGattServerCall != null){
                if(mAppclass.dataCommand != null) {
                    mAppclass.dataCommand.createDataCheck("EP", "R", epRequestLocation, true);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////

    public void commandEP(){
        // Each call sends at most one next request, while the count is below 2559 and the buffer
        // is not yet full.
        if(epCallCount < epCallMax) {
            if(mAppclass.dataCommand.getEpCommandData().length != epCommandResponseSize) {
                epCallCount++;//カウントアップしておく
                String epReqLocation = Utillty.calculationDecimalToHex(epCallCount);
                Log.d("Cycle", "LoggerDataDisplayFragment epCallCount:" + epCallCount);

                sendCommandAccesstoRead(new String[]{epReqLocation});
            }
        }
        //必要数のログが取れた場合
        if(mAppclass.dataCommand.getEpCommandData().length == epCommandResponseSize){
            // Once the buffer holds all 655360 bytes and a connection object exists, the log is
            // saved and the completion dialog opens.
            if(mAppclass.bleConnection != null){
                epCommandResponse = mAppclass.dataCommand.getEpCommandData();

                //合致するものがなければ作成、あれば再作成のために既存削除
                if(!chackKeyContains(prefKey) || !clearArray(prefKey)) {
                    saveArray(epCommandResponse,prefKey);
                    epCallCount = 0;
                    showEPENDDialog();//完了ダイアログ発動
                }
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once, so contains returns false right after the
     * removal, before the disk write.
     */
    private boolean clearArray(String thisKEY) {
        SharedPreferences prefs = getActivity().getSharedPreferences("EPData", Context.MODE_PRIVATE);
        prefs.edit().remove(thisKEY).apply();
        return prefs.contains(thisKEY);
    }

    /**
     * sendData must be non-empty: with no bytes the string is empty and substring(0, -1) throws.
     */
    private void saveArray(byte[] sendData, String thisKey) {
        // byte[] からカンマ区切りの文字列へ
        StringBuilder ssb = new StringBuilder();
        for (byte b : sendData) {
            // Bytes are written as signed decimal, for example {1, -2} becomes "1,-2," and then
            // "1,-2" after the trailing comma is cut.
            ssb.append(b).append(",");
        }
        String sstt = ssb.toString();
        String saveData = sstt.substring(0, sstt.length() - 1);
        getActivity().getSharedPreferences("EPData", Context.MODE_PRIVATE).edit().putString(thisKey, saveData).apply();
        chackKeyContains(thisKey);
    }

    private boolean chackKeyContains(String thisKey) {
        SharedPreferences prefs = getActivity().getSharedPreferences("EPData", Context.MODE_PRIVATE);
        return prefs.contains(thisKey);
    }

    /**
     * Reverses saveArray: "1,-2" becomes {1, -2}. A missing key yields "" and returns null, and a
     * token outside -128..127 makes Byte.valueOf throw NumberFormatException.
     */
    private byte[] getArray(String setKey){
        SharedPreferences prefs;
        String tempData;
        prefs = getActivity().getSharedPreferences("EPData", Context.MODE_PRIVATE);
        tempData = prefs.getString(setKey,"");
        if(tempData.length() != 0) {
            String[] arrayString = tempData.split(",");
            byte[] data = new byte[arrayString.length];//要素数は動的に
            for(int i = 0; i < arrayString.length; i++) {
                data[i] = Byte.valueOf(arrayString[i]);
            }
            return data;
        }else{
            return null;
        }
    }

    private void epReadData(){
        // Parses the saved log on a background thread so the UI is not blocked.
        subthread = new Thread(){
            @Override
            public void run() {
                // Reads from preferences rather than epCommandResponse, so the saved copy is what
                // gets parsed.
                readingEPdata = getArray(prefKey);
                if(readingEPdata!= null){
                    if(readingEPdata.length == epCommandResponseSize){//サイズ・念押し
                        // Each stage is guarded by an interrupt check, so a stop lets the current
                        // stage end and skips the rest; join in other methods waits for that
                        // stage.
                        if(subthread != null && !isInterrupted()) {
                            Log.d("EPCommandRelese","readingEPdatasize:" + readingEPdata.length);

                            if(!isInterrupted() && readingEPdata != null){
                                if(readingEPdata.length == epCommandResponseSize){
                                    Log.d("EPCommandRelese","ここからアラームトレンド有効データ↓");
                                    alarmTrendDatas(readingEPdata);
                                    Log.d("EPCommandRelese","アラームトレンド(size):" + alarmTrendValidData.size());
                                }
                            }

                            if(!isInterrupted() && readingEPdata != null){
                                if(readingEPdata.length == epCommandResponseSize){
                                    Log.d("EPCommandRelese","ここからインターバルトレンド有効データ↓");
                                    IntervalTrendDatas(readingEPdata);
                                    Log.d("EPCommandRelese","インターバルトレンド(size):" + intervalTrendValidData.size());
                                }
                            }

                            if(!isInterrupted() && readingEPdata != null){
                                if (readingEPdata.length == epCommandResponseSize) {
                                    Log.d("EPCommandRelese","ここから警報イベント有効データ↓");
                                    alarmEventDatas(readingEPdata);
                                    Log.d("EPCommandRelese","警報イベント(size):" + alarmEventValidData.size());
                                }
                            }

                            if(!isInterrupted() && readingEPdata != null){
                                if (readingEPdata.length == epCommandResponseSize) {
                                    Log.d("EPCommandRelese","ここから故障イベント有効データ↓");
                                    failureEventDatas(readingEPdata);
                                    Log.d("EPCommandRelese","故障イベント(size):" + failureEventValidData.size());
                                }
                            }

                            if(!isInterrupted() && readingEPdata != null){
                                if (readingEPdata.length == epCommandResponseSize) {
                                    Log.d("EPCommandRelese","ここから校正履歴有効データ↓");
                                    calBumpDatas(readingEPdata);
                                    // Set only after all five stages have run, marking a fully
                                    // parsed log on the shared app object.
                                    mAppclass.readEPDataStatus = true;
                                    // Self-interrupt marks completion; onDestroyView relies on it
                                    // to keep the finished data.
                                    subthread.interrupt();//分析処理ここまで
                                    Log.d("EPCommandRelese","校正イベント(size):" + calBumpValidData.size());
                                    Log.d("EPCommandRelese","BUMPイベント(size):" + bumpValidData.size());
                                    Log.d("EPCommandRelese","読込終了:END");
                                }
                            }
                        }
                    }
                }//nullかどうかのチェックend
            }
        };
        subthread.start();
    }

    /**
     * Static, so any caller can discard the log: it interrupts the parser and waits for it, then
     * clears the buffer and every list.
     */
    public static void removeReadingData() {
        Log.d("EPCommandRelese","removeDatas");
        try {
            if(subthread != null) {//分析中のサブスレッドを止め、終わってから消す
                subthread.interrupt();
                // Clearing after join keeps the lists from being emptied while the parser is still
                // adding to them.
                subthread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // An empty array tells checkDataMethood that no log is loaded.
        readingEPdata = new byte[0];
        alarmTrendValidData.clear();
        intervalTrendValidData.clear();
        alarmEventValidData.clear();
        failureEventValidData.clear();
        calBumpValidData.clear();
        bumpValidData.clear();
        calValidData.clear();
    }

    private void showEPENDDialog(){
        // Assumes epReadDialog was shown by this instance's checkDataMethood.
        epReadDialog.dismiss();
        dialog = EPReadEndFragmentDialog.newInstance(new EPReadEndFragmentDialog.dialogListener() {
            @Override
            public void onClick(View v) {
                // Parsing starts only after the user confirms, and then runs on the parser thread.
                epReadData();//サブスレッドでバイトデータを分析していく。
            }
        });
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(),"setEPReadDialog");
    }

    /////////////////////////////////////////////////////////////
    private void alarmTrendDatas(byte[] datas){
        //測定回数全部取り出し
        for(int tableNo = 0; tableNo < 10; tableNo++){
            // Reads ten tables in order; after the list first gains rows, each later table's first
            // row is dropped.
            ArrayList<String[]> tempdata = Utillty.getAlarmTrendValus(datas,tableNo);
            // Example: tables of 3 and 4 rows give 3 + 3 = 6; if table 0 is empty, table 1 keeps
            // its first row.
            if(alarmTrendValidData.size() > 0) {
                if (tempdata.size() > 0) {
                    tempdata.remove(0);
                }
            }
            alarmTrendValidData.addAll(tempdata);
            // addAll already copied the row references, so clearing tempdata leaves the result
            // list unchanged.
            tempdata.clear();
        }
    }

    private void IntervalTrendDatas(byte[] datas){
        // Reads one interval table and adds all of its rows.
        ArrayList<String[]> tempdata = Utillty.getIntervalTrendValus(datas);
        intervalTrendValidData.addAll(tempdata);
        tempdata.clear();
    }

    private void alarmEventDatas(byte[] datas){
        //測定回数全部取り出し
        for(int tableNo = 0; tableNo < 2; tableNo++){
            // Reads two event tables (0 and 1) and adds every row from both in table order.
            ArrayList<String[]> tempdata = Utillty.getAlarmEventValus(datas,tableNo);
            alarmEventValidData.addAll(tempdata);
            tempdata.clear();
        }
    }

    private void failureEventDatas(byte[] datas){
        //測定回数全部取り出し
        for(int tableNo = 0; tableNo < 2; tableNo++){
            // Same two-table pattern as the alarm events, here for failure rows.
            ArrayList<String[]> tempdata = Utillty.getFailureEventValus(datas,tableNo);
            failureEventValidData.addAll(tempdata);
            tempdata.clear();
        }
    }

    private void calBumpDatas(byte[] datas){
        //データ取出分けBUMP・CAL分ける
        //測定回数全部取り出し
        for(int tableNo = 0; tableNo < 2; tableNo++){
            // Each row needs at least nine columns, since columns 4 to 8 are read.
            ArrayList<String[]> tempdata = Utillty.getCALBUMPValues(datas,tableNo);
            for(int i = 0; i < tempdata.size(); i++){
                String[] data = tempdata.get(i);
                // A row counts as calibration only if all five columns 4 to 8 contain "CA"; one
                // column without it files the row as bump.
                if(data[4].contains("CA")
                        && data[5].contains("CA")
                        && data[6].contains("CA")
                        && data[7].contains("CA")
                        && data[8].contains("CA")){
                    calValidData.add(tempdata.get(i));
                }else{
                    bumpValidData.add(tempdata.get(i));
                }
            }
            tempdata.clear();
        }
        // The combined list holds every calibration row first, then every bump row, whatever order
        // the tables had.
        calBumpValidData.addAll(calValidData);//キャリブレーションデータ
        calBumpValidData.addAll(bumpValidData);//バンプデータ
    }

    /////////////////////////////////////////////////////////////

    //ログ読み込み中ダイアログ・キャンセルボタン処理設定・ここから
    @SuppressLint("ValidFragment")
    public static class EPReadDialog
            extends DialogFragment{
        /**
         * Set only by the private constructor; a dialog recreated by the framework has none and
         * closes in onCreate.
         */
        private dialogListener listener;

        public interface dialogListener{
            void onClick(View v);
        }

        /**
         * The listener goes in through the constructor, since it cannot be put in arguments and
         * does not survive recreation.
         */
        public static EPReadDialog newInstance(dialogListener listener){
            return new EPReadDialog(listener);
        }

        private EPReadDialog(dialogListener listener){
            this.listener = listener;
        }

        /**
         * Public no-argument constructor for the framework to recreate the dialog.
         */
        public EPReadDialog() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
            if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.epcommand_read,null,false);
            ((Button)dialogView.findViewById(R.id.epDialogCancelbutton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the listener first, so requests stop before the dialog closes.
                    listener.onClick(v);
                    EPReadDialog.this.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView);
            return builder.create();
        }
    }
    //ログ読み込み中ダイアログ・キャンセルボタン処理設定・ここまで

    //ログ読み込み済みダイアログ
    @SuppressLint("ValidFragment")
    public static class EPReadEndFragmentDialog
            extends DialogFragment{
        /**
         * Same recreation rule as EPReadDialog: without a listener the dialog closes in onCreate.
         */
        private dialogListener listener;

        public interface dialogListener{
            void onClick(View v);
        }

        public static EPReadEndFragmentDialog newInstance(dialogListener listener){
            return new EPReadEndFragmentDialog(listener);
        }

        private EPReadEndFragmentDialog(dialogListener listener){
            this.listener = listener;
        }

        /**
         * Public no-argument constructor for the framework to recreate the dialog.
         */
        public EPReadEndFragmentDialog() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
            if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            View mView = getActivity().getLayoutInflater().inflate(R.layout.epcommand_end,null,false);
            ((Button)mView.findViewById(R.id.epDialogOKbutton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, which starts the parser thread.
                    EPReadEndFragmentDialog.this.dismiss();
                    listener.onClick(v);
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(mView);
            return builder.create();
        }
    }
}
