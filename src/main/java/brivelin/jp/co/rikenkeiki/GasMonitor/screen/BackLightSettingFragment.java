/*
 * Reads and writes a detector's backlight value over Bluetooth LE through the shared command
 * channel. On first start it clears earlier command data and sends an "XT" read. Replies arrive
 * through commandXTRead, commandU6Read, communicationGOStopStart and whiteData, each called from
 * outside. Tapping the button opens a 0–255 picker, and confirming encodes the value and starts a
 * write. For COM-type detectors the write runs G0 "0", XT, U6 "0", G0 "1"; otherwise XT is written
 * directly. statusNotransition blocks screen changes while a command is pending, and
 * statusTransitionPossible releases them.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

/**
 * バックライト設定クラス
 */

public class BackLightSettingFragment extends Fragment implements View.OnClickListener{
    /**
     * Root view kept from onCreateView so onStart can find the button in it.
     */
    private View contenerView;
    private APPClass mAppclass;
    /**
     * Decimal backlight value that seeds the picker; it is 0 until a read or a pick sets it.
     */
    private int backlightValue = 0;
    private Button mBacklightButton;
    /**
     * Refreshed on every onStart; true selects the G0-bracketed write sequence.
     */
    private boolean comTypeStatus = false;
    /**
     * Encoded value from Utillty.writeBackLightSet, used as the XT payload and decoded back with
     * calculationHexToDecimal for display.
     */
    private String newSettingBackLight;
    /**
     * Raw XT reply; commandU6Read decodes it, so an XT reply must arrive before the U6 reply.
     */
    private String backlightTime;
    //購読一回のみ
    private boolean status = false;
    /**
     * Baseline XT value, set only on the read path; the picker compares the new setting with it.
     */
    private String readSettingBackLight;
    /**
     * デフォルトコンストラクタ
     */
    public BackLightSettingFragment() {}

    /**
     * インスタンス生成
     */
    public static BackLightSettingFragment newInstance(){
        // No arguments are needed; the bundle is empty.
        Bundle bundle = new Bundle();
        final BackLightSettingFragment fragment = new BackLightSettingFragment();
        fragment.setArguments(bundle);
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
        contenerView = inflater.inflate(R.layout.fragment_backlightsetting,container,false);
        // Same host requirement as other screens: the activity must be APPMainTOPActivity.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStart() {
        super.onStart();

        // comTypeStatus is refreshed each start, but the status guard below sends the read and
        // resets the button only once per instance.
        comTypeStatus = mAppclass.isDetecterCOMType();
        Log.d("Cycle", "COMTypelog:"+comTypeStatus);
        // onDestroy clears the guard, so returning from another screen does not resend the XT read
        // or blank the button.
        if (!status) {
            status = true;
            //以前データ削除
            mAppclass.dataCommand.removebeforeData();
            //Notification whiteデータ受け取りstatusfalse
            mAppclass.setWhiteDatasStatus(false);

            // The button stays blank until a read reply fills it.
            mBacklightButton = (Button) contenerView.findViewById(R.id.backLightSettingButton);
            mBacklightButton.setText("");
            mBacklightButton.setOnClickListener(this);
            // Transitions are blocked before the read; the failure paths and the final reply
            // handlers release them.
            Utillty.statusNotransition(getActivity());
            //購読一回のみ
            sendCommandAccesstoRead("XT", new String[0]);
        }
    }

    /**
     * 書き込み完了
     */
    public void whiteData(){
        // Transitions are released before the screen is popped; executePendingTransactions makes
        // the pop take effect at once rather than later.
        Utillty.statusTransitionPossible(getActivity());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
                fm.executePendingTransactions();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        status = false;
    }

    @Override
    public void onClick(View v) {
        // Any click on the backlight button opens the picker.
        showDialog();
    }

    /**
     * ピッカー表示
     */
    MainFragmentDialog dialog;
    /**
     * The picker is built inside the listener, which exists only in memory; a re-created dialog
     * has no listener and closes itself in MainFragmentDialog.onCreate.
     */
    private void showDialog() {

        // ダイアログインスタンスの生成
        dialog = MainFragmentDialog.newInstance(
                // ダイアログの生成イベント
                new MainFragmentDialog.dialogListener() {
                    @Override
                    public Dialog onCreateDialog(
                            @SuppressWarnings("UnusedParameters") Bundle savedInstanceState){

                        View viewObj = getActivity().getLayoutInflater().inflate(R.layout.dialognumberpicker,null, false);
                        final NumberPicker np = (NumberPicker)viewObj.findViewById(R.id.dialogPick);
                        //循環させない
                        np.setWrapSelectorWheel(false);
                        //キーボードを表示させない
                        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        Utillty.numberPickerKeyTypeSet(np);
                        // Range 0–255 (one byte); it starts at backlightValue, which is 0 before
                        // any reply.
                        np.setMaxValue(255);
                        np.setMinValue(0);
                        np.setValue(backlightValue);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final  int which) {
                                // Picking 128, for example, stores 128, encodes it, and shows the
                                // value decoded from that encoding, so the button reflects what
                                // will be sent.
                                backlightValue = np.getValue();
                                newSettingBackLight = Utillty.writeBackLightSet(backlightValue);
                                //以前のデータを比較
                                mAppclass.setWhiteDatasStatus(!newSettingBackLight.equals(readSettingBackLight));
                                String backlightText = String.valueOf(Utillty.calculationHexToDecimal(newSettingBackLight));
                                mBacklightButton.setText(backlightText);
                                // The write starts even when the value is unchanged; only the
                                // status flag above records the difference.
                                firstSendCommandAccess();
                            }
                        });
                        // Cancel leaves the value, the button and the command state untouched.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setView(viewObj);
                        return builder.create();
                    }
                });

        // ダイアログ表示
        dialog.show(getFragmentManager(), "setNumperPicDialig");

    }

    /**
     * ON/OFF状態チェック
     */
    private String checkONOFFStatusValue(String value){
        // Only "1" maps to the always-on string; "0" and any other value give "OFF", which lets
        // commandU6Read show the number.
        String returnString="OFF";
        switch (value){
            case "0":
                //OFF
                returnString = "OFF";
                break;
            case "1":
                //ONLY本体が常時ON指定時はソフト表示変更せず
                returnString = getActivity().getString(R.string.常時On);
                break;
        }
        return returnString;
    }
    /**
     * G0(0)送信→XT送信→U6送信→G0(1)送信→完了
     */
    private void firstSendCommandAccess() {
        // For the COM type, G0 "0" is sent first and its reply, through
        // communicationGOStopStart("0"), sends XT; otherwise XT goes out at once.
        if(mAppclass.bleConnection != null) {
            //セットコマンド
            Utillty.statusNotransition(getActivity());
            if (comTypeStatus) {
                sendCommandAccesstoWrite("G0", new String[]{"0"});
            } else {
                sendCommandAccesstoWrite("XT", new String[]{newSettingBackLight});
            }
        }
    }

    /**
     * コマンド送信
     * @param sendCommand
     * @param values
     */
    private void sendCommandAccesstoWrite(String sendCommand, String[] values) {
        // A command is sent only when the connection, its GATT callback object and the command
        // builder all exist.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            mAppclass.dataCommand.createDataCheck(sendCommand, "W", values, true);
            //送信できなかった場合
            if(!mAppclass.dataCommand.isSendStatus()){
                Utillty.statusTransitionPossible(getActivity());
                if(!sendCommand.equals("G0") && comTypeStatus) {
                    sendCommandAccesstoWrite("G0", new String[]{"1"});
                }
            }
        }
    }

    /**
     * コマンド送信
     * @param sendCommand
     * @param values
     */
    private void sendCommandAccesstoRead(String sendCommand, String[] values){
        // Unlike writes, a failed read only releases transitions.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            mAppclass.dataCommand.createDataCheck(sendCommand, "R", values, true);
            //送信できなかった場合
            if(!mAppclass.dataCommand.isSendStatus()){
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }

    /**
     * G0コマンド処理完了
     * @param GOValue
     */
    public void communicationGOStopStart(String GOValue){
        // G0 "0" continues the write with XT and G0 "1" ends the sequence; any other value is
        // ignored.
        switch (GOValue) {
            case "0":
                sendCommandAccesstoWrite("XT", new String[]{newSettingBackLight});
                break;
            case "1":
                Log.d("Cycle", "communicationGOStopStart(End):");
                Utillty.statusTransitionPossible(getActivity());
                break;
        }
    }

    /**
     * XTコマンド処理
     * @param value
     * @param comType U6判断
     */
    public void commandXTRead(String value, boolean comType){
        // comType true is the write path, which continues with a U6 "0" write; false is the read
        // path, which keeps the value as the comparison baseline and then reads U6.
        backlightTime = value;
        if(comType){
            sendCommandAccesstoWrite("U6", new String[]{"0"});
        }else {
            readSettingBackLight = backlightTime;
            sendCommandAccesstoRead("U6", new String[0]);
        }
    }

    /**
     * U6コマンド処理
     * @param value
     * @param comType
     */
    public void commandU6Read(String value, boolean comType){
        // Display rule: when U6 is OFF, the decoded XT value is shown, or a blank if XT was empty;
        // when U6 is on, the button is blanked.
        final String autoSetting = checkONOFFStatusValue(value);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            //U6がOFFかONかで処理する
            if (autoSetting.equals( "OFF")) {
                if (backlightTime.equals("")) {
                    mBacklightButton.setText("");
                }else {
                    //バックライト値の画面表示
                    String datas = String.valueOf(Utillty.calculationHexToDecimal(backlightTime));
                    // A decoded value of 200, for example, sets backlightValue to 200 so the next
                    // picker opens there.
                    backlightValue = Integer.parseInt(datas);
                    mBacklightButton.setText(datas);
                }
            } else {
                mBacklightButton.setText("");
            }
            }
        });

        // On the write path, COM type closes with G0 "1" while other types pop the screen and
        // release transitions; the read path only releases transitions.
        if(comType) {
            if (comTypeStatus) {
                sendCommandAccesstoWrite("G0", new String[]{"1"});
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //backStack
                        FragmentManager fm = getFragmentManager();
                        fm.popBackStack();
                        fm.executePendingTransactions();
                    }
                });
                Utillty.statusTransitionPossible(getActivity());
            }
        }else{
            Utillty.statusTransitionPossible(getActivity());
        }
    }

    /**
     * DialogFragment that hands dialog creation to a listener held in a plain field, which is not
     * saved when the framework re-creates the fragment.
     */
    @SuppressLint("ValidFragment")
    public static class MainFragmentDialog extends DialogFragment {
        /**
         * リスナ
         */
        private dialogListener listener;

        /**
         * ダイアログインスタンスの生成
         */
        public static MainFragmentDialog newInstance(dialogListener listener) {
            // The listener cannot go into a Bundle, so it is passed through the private
            // constructor.
            return new MainFragmentDialog(listener);
        }
        private MainFragmentDialog(dialogListener listener) {
            // フィールドに保持
            this.listener = listener;
        }

        /**
         * No-argument constructor the framework uses when re-creating the dialog; it leaves
         * listener null.
         */
        public MainFragmentDialog() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
            if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // リスナのonCreateDialogメソッドを呼び出す
            return listener.onCreateDialog(savedInstanceState);
        }

        /**
         * ダイアログリスナインタフェース
         */
        public interface dialogListener {
            /**
             * Returns the fully built dialog for MainFragmentDialog to show.
             */
            Dialog onCreateDialog(Bundle savedInstanceState);
        }
    }
}
