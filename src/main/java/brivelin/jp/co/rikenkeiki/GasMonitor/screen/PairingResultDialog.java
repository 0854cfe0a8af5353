/*
 * Non-cancelable dialog that reports a finished connection and, on OK, moves the app to the
 * real-time gas screen. newInstance stores a string from the arguments in the static pairingType,
 * which the OK handler reads. If it is set, OK stops BLE scanning. Then, unless the app class's
 * transition-disable flag is set, OK resets the saved real-time and auto-scan entries, marks the
 * app as connected, clears earlier data, swaps the container to the real-time fragment and
 * dismisses. onStop records the dialog's child tag as the previous fragment name.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

/****************************************************************************************
 * <P>Description : ペア接続が完了したダイアログ表示します。
 *
 */
public class PairingResultDialog extends DialogFragment{
    /**
     * Static, so it is shared by every instance; the last newInstance call decides the value seen
     * by any open dialog.
     */
    public static String pairingType;

    public static PairingResultDialog newInstance(Bundle args, String message) {
        PairingResultDialog mFragment = new PairingResultDialog();
        // message is used as a key into args, not as display text; a missing key gives null, which
        // makes the OK button do nothing.
        pairingType = args.getString(message);
        mFragment.setArguments(args);
        return mFragment;
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //ダイアログのビューを読み込む
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because the dialog has no parent view yet.
        View view = inflater.inflate(R.layout.dialogview, null);

        //コンテンツの設定
        TextView mContentText = (TextView) view.findViewById(R.id.titlenametext);
        mContentText.setText(getString(R.string.接続完了));

        //ボタン追加
        ImageButton buttonOK = (ImageButton) view.findViewById(R.id.dialogOKbutton);
        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With pairingType null the click is ignored, and since the dialog is not
                // cancelable it stays on screen.
                if(pairingType != null){

                    final APPClass mAppclass = ((APPMainTOPActivity) getActivity()).appClass;

                    //スキャン停止
                    if(mAppclass.bleConnection != null){
                        mAppclass.bleConnection.stopScan();
                        mAppclass.bleConnection.stopScanner();
                    }

                    // When the flag is true nothing below runs, dismiss included, so the dialog
                    // remains open after OK.
                    if(!mAppclass.isTranditionDisableFlag()) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.remove("showGasrealtime");
                        editor.apply();

                        //自動接続プロセスを中止
                        PreferenceData.removeDatas("AutoScanStatus", getActivity());

                        //接続状態を変更
                        PreferenceData.connectNowStatusSet("connectNow", getActivity(), true);

                        //前回データをクリア
                        mAppclass.clearBeforeDatas();

                        // Passes false to setConcentrationINVISBLEStatu before the real-time
                        // screen opens.
                        mAppclass.setConcentrationINVISBLEStatu(false);


                        //ピアリング完了後にリアルタイムタブに移動する。
                        FragmentManager mFragmentManager = getFragmentManager();
                        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                        // The real-time fragment replaces the container and goes onto the back
                        // stack under its tag, so Back returns to the prior screen.
                        mFragmentTransaction.replace(R.id.contener, GasConcentrationRealTimeFragment.newInstance(), ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                        mFragmentTransaction.addToBackStack(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
                        mFragmentTransaction.commit();
                        // Runs the transaction at once, so the real-time screen is in place before
                        // the dialog is dismissed.
                        mFragmentManager.executePendingTransactions();
                        //リアルタイム画面に遷移

                        //ダイアログを閉じる
                        dismiss();
                    }

                }
            }
        });

        //キャンセルできないようにします
        setCancelable(false);


        // No builder buttons are added; the layout's image button is the only control.
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }


    @Override
    public void onStop(){
        super.onStop();
        //前のフラグメントの名前を親クラスに通知
        APPClass mAppClass =((APPMainTOPActivity)getActivity()).appClass;
        // Casts the host to APPMainTOPActivity, so the dialog must be shown from that activity.
        mAppClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.PAIRINGRESULT.getTagChildName());
    }

    //ダイアログを閉じる
    public void closeMenus() {
        // Logs whether the dialog is visible before dismissing it, for outside callers closing
        // menus.
        Log.d("Cycle","PairingResultDialog: isVisible"+isVisible());
        dismiss();
    }

}
