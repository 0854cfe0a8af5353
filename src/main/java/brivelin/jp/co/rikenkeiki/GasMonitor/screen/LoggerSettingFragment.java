/*
 * Shows and edits a gas logger's interval trend time, station ID, user ID and read-only serial
 * number, exchanging them with the device over BLE through mAppclass.dataCommand. onStart disables
 * the screen and starts a read chain XP, XS, XZ, IN, in which each read callback stores its value
 * and requests the next. commandINRead ends that chain, refreshes the fields and re-enables
 * everything. The OK button starts a write chain XP, XS, XZ, wrapped in G0 stop and start commands
 * when the detector is a COM type. The callbacks and send helpers share the fields holding the
 * last read or written values, and endCommunication copies those fields to the views on the UI
 * thread.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so a single onClick handles both the interval button and the OK
 * button, told apart by view id.
 */
public class LoggerSettingFragment extends Fragment implements View.OnClickListener {
    public APPClass mAppclass;
    private View contentView;
    private MainFragmentDialog dialog;
    private EditText mStationIDEdit;//Station ID
    private EditText mUserIDEdit;//User ID
    private EditText mSerialNumberEdit;//Serial Number
    private Button mIntervalTrendTimeEdit;//Inverval time
    private Button mOKButton;//Save Button

    private String mIntervalTrendTime = "";
    /**
     * Station and user IDs are kept as the arrays the device callbacks deliver. Only index 1 is
     * shown, saved to preferences and replaced from the edit text. The whole array, index 0
     * included, is sent back on write, so every array stored here needs at least two elements.
     */
    private String[] mStationID = {"", ""};
    private String[] mUserID = {"", ""};
    private String mSerialNumber = "";
    /**
     * Taken from isDetecterCOMType in onStart, and decides whether writes are bracketed by G0 stop
     * and start commands.
     */
    private boolean comTypeStatus = false;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static LoggerSettingFragment newInstance() {
        Bundle args = new Bundle();
        LoggerSettingFragment fragment = new LoggerSettingFragment();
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
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_loggersetting,
                container, false);
        // The host must be APPMainTOPActivity. The shared APPClass comes from it and is used by
        // onStart and by every send helper.
        mAppclass = ((APPMainTOPActivity) getActivity()).appClass;
        setUIViewInit();

        return contentView;
    }

    /**
     * 有効無効を設定する
     * @param mode  true 有効、false 無効
     * @param all true すべて  false button　のみ
     */
    public void setEnableStatus(final boolean mode, final boolean all) {

        // Runs on the UI thread so that BLE callbacks can call this from another thread. When all
        // is false only the OK button changes, and the input fields keep their current state.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mOKButton.setEnabled(mode);
                if (all) {
                    mIntervalTrendTimeEdit.setEnabled(mode);
                    mStationIDEdit.setEnabled(mode);
                    mUserIDEdit.setEnabled(mode);
                    mSerialNumberEdit.setEnabled(mode);
                }
            }
        });


    }

    private void setCloseKeybood(EditText edit) {
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard as soon as a field loses focus, using the window token
                // of the view that lost it.
                if (!hasFocus) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * 各Viewを初期化する。
     */
    private void setUIViewInit() {
        mIntervalTrendTimeEdit = (Button) contentView.findViewById(R.id.intervaltrendtimeedit);
        mIntervalTrendTimeEdit.setOnClickListener(this);
        mStationIDEdit = (EditText) contentView.findViewById(R.id.stationidedit);
        mUserIDEdit = (EditText) contentView.findViewById(R.id.useridedit);
        mSerialNumberEdit = (EditText) contentView.findViewById(R.id.serialnoedit);

        //User ID and Station ID入力文字を限定
        InputFilter[] filters = new InputFilter[2];

        // Keeps a typed or pasted chunk only when every character is printable ASCII from space to
        // tilde and none is a comma; otherwise the whole chunk is dropped. For example, "abc" goes
        // through while "ab,c" inserts nothing. An empty source, as on deletion, yields an empty
        // string, so deleting still works.
        filters[0] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("^[\\u0020-\\u007E]+$");
                Matcher m = p.matcher(source);

                // 印字可能なASCII文字であること、カンマでないことをチェック
                boolean isMatch = (m.find() && !source.toString().contains(","));
                if (isMatch) {
                    return source;
                } else if (source.equals(" ")) {
                    return source;
                } else {
                    return "";
                }

            }
        };

        // Runs after the character filter and caps both IDs at 16 characters.
        filters[1] = new InputFilter.LengthFilter(16);

        mUserIDEdit.setFilters(filters);
        mStationIDEdit.setFilters(filters);

        //キーボード隠す処理をEditにつける
        setCloseKeybood(mStationIDEdit);
        setCloseKeybood(mUserIDEdit);
        setCloseKeybood(mSerialNumberEdit);

        //serialnumber is readonly
        mSerialNumberEdit.setFocusable(false);
        // The serial number cannot take focus, so it stays display-only; the OK handler never
        // reads it back.
        mSerialNumberEdit.setFocusableInTouchMode(false);

        //Buttonをセット
        mOKButton = (Button) contentView.findViewById(R.id.selectokbutton);
        mOKButton.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Read once per start, so a change of detector type takes effect only when the fragment
        // starts again.
        comTypeStatus = mAppclass.isDetecterCOMType();
        Log.d("Cycle", "COMTypelog:" + comTypeStatus);

        Utillty.statusTransitionPossible(getActivity());

        Utillty.statusNotransition(getActivity());

        // Everything stays disabled until the read chain finishes or a send fails.
        setEnableStatus(false, true);//フラグメントを無効に設定

        // This only starts the read chain. The values set below are the ones held from before,
        // either the initial empty strings or those from the last exchange, and endCommunication
        // overwrites them once IN has been read.
        sendCommandAccesstoRead("XP", new String[0]);//from logger read interval time(失敗時は有効に戻す)


        //設定値をセットする
        mIntervalTrendTimeEdit.setText(mIntervalTrendTime);
        mStationIDEdit.setText(mStationID[1]);
        mUserIDEdit.setText(mUserID[1]);
        mSerialNumberEdit.setText(mSerialNumber);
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
        // Records this screen's tag name in APPClass as the previous fragment.
        super.onStop();
        ((APPMainTOPActivity) getActivity()).appClass
                .setBeforeFragmentName(ScreenTAG.TAGCHILD.LOGGERSETTING
                        .getTagChildName());//現在Fragment名を保存する

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each edit field is emptied only when it has text, and its cursor is reset to the start.
        clearEditText();//編集文字をクリアします。

    }

    /**
     * 編集文字をクリアします。
     */
    private void clearEditText() {

        if (mStationIDEdit.getText().toString().length() > 0) {
            mStationIDEdit.setText("");
            mStationIDEdit.setSelection(0);
        }
        if (mUserIDEdit.getText().toString().length() > 0) {
            mUserIDEdit.setText("");
            mUserIDEdit.setSelection(0);
        }
        if (mSerialNumberEdit.getText().toString().length() > 0) {
            mSerialNumberEdit.setText("");
            mSerialNumberEdit.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intervaltrendtimeedit: {
                showDialog();
                break;
            }
            case R.id.selectokbutton: {
                // While the shared flag reports a send in progress, the press is ignored.
                if (mAppclass.isTranditionDisableFlag()) {
                    //送信中
                } else {
                    // The interval and the IDs are converted with Utillty helpers. An empty ID
                    // field leaves the previously read value at index 1 unchanged, so the device
                    // is sent its old ID rather than an empty one.
                    mIntervalTrendTime = Utillty.writeIntervalTime(mIntervalTrendTime);

                    if (!mUserIDEdit.getText().toString().equals("")) {
                        mUserID[1] = Utillty.writeIDdata(mUserIDEdit.getText().toString());
                    }
                    if (!mStationIDEdit.getText().toString().equals("")) {
                        mStationID[1] = Utillty.writeIDdata(mStationIDEdit.getText().toString());
                    }

                    firstSendCommandAccess();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Interval time selection dialog
     */
    private void showDialog() {
        // The dialog body is built through the listener, which closes over this fragment's fields.
        // A dialog recreated by the system has no listener and dismisses itself.
        dialog = MainFragmentDialog.newInstance(new MainFragmentDialog.dialogListener() {

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                LayoutInflater inflater = getActivity().getLayoutInflater();

                View view = inflater.inflate(R.layout.dialognumberpicker, null, false);
                final NumberPicker np = (NumberPicker) view.findViewById(R.id.dialogPick);

                final String[] dataTable = {"10", "20", "30",
                        "60", "180", "300", "600"};

                // Preselects the current interval; see checkNumberPicValue for how an unmatched
                // value is handled.
                int selectNumber = checkNumberPicValue(dataTable, mIntervalTrendTime);
                // The picker's values are indices 0 to 6 into dataTable, with the strings
                // displayed in their place. OK maps the chosen index back to a string, so index 3
                // gives "60".
                np.setDisplayedValues(dataTable);    //値をセットする
                np.setMaxValue(dataTable.length - 1);//最大値をdataTableの数まで
                np.setMinValue(0);                   //0からスタートする
                np.setValue(selectNumber);           //現在値を選択する
                np.setWrapSelectorWheel(false);      //ループさせない
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//キーボードを消す

                //キーボードを制御する処理
                Utillty.numberPickerKeyTypeSet(np);

                //Alertを作成する
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Only updates the held value and the button label. Nothing reaches the device
                // until the OK button runs the write chain.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //BTで送る設定値
                        mIntervalTrendTime = String.valueOf(dataTable[np.getValue()]);
                        //画面に表示する
                        mIntervalTrendTimeEdit.setText(mIntervalTrendTime);
                    }
                });
                // Cancel leaves the held interval unchanged.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setView(view);
                return builder.create();
            }

        });
        dialog.show(getFragmentManager(), "NumperPicDialig");
    }

    //設定値がdataTableの何番目かを返す（見つからなければ末尾1文字を除いて検索）
    public static int checkNumberPicValue(final String[] dataTable, String setData) {
        // Looks the value up as it stands and, on a miss, again without its last character. For
        // example, "3000" misses, then "300" is found at index 5. A value matching neither lookup
        // returns -1.
        int value = 0;
        final ArrayList<String> arr = new ArrayList<String>();
        arr.addAll(Arrays.asList(dataTable));
        value = arr.indexOf(setData);

        if (value == -1) {
            String getdata = setData.substring(0, setData.length() - 1);
            value = arr.indexOf(getdata);
        }
        return value;
    }

    /**
     * OKボタン押下時の最初の送信処理
     */
    private void firstSendCommandAccess() {
        // Without a BLE connection nothing is sent, and the flag and button states are left as
        // they are.
        if (mAppclass.bleConnection == null) {
            return;
        }
        //送信中フラグを開始する
        Utillty.statusNotransition(getActivity());
        // Only OK is disabled during a write, so the fields stay editable.
        setEnableStatus(false, false);//ボタンを無効にする

        //COMTypeの場合は先に停止を送る
        if (comTypeStatus) {
            // For a COM type the stop command G0 "0" goes first, and its reply in
            // communicationGOStopStart sends XP. Otherwise XP is sent directly, after the interval
            // is converted once more.
            sendCommandAccesstoWrite("G0", new String[]{"0"});//stop
        } else {
            mIntervalTrendTime = Utillty.writeIntervalTime(mIntervalTrendTime);
            sendCommandAccesstoWrite("XP", new String[]{mIntervalTrendTime});//送信処理
        }
    }

    /**
     * BLE Send to bluetooth command(only read data)
     *
     * @param cmd BT send command
     * @param data send data
     */
    private void sendCommandAccesstoRead(String cmd, String[] data) {
        // With no GATT link or no command object, no reply callback will come, so the screen is
        // re-enabled at once instead of staying locked.
        if (mAppclass.bleConnection == null
                || mAppclass.bleConnection.mGattServerCall == null
                || mAppclass.dataCommand == null) {
            //送信できない: 送信中フラグを解除する
            Utillty.statusTransitionPossible(getActivity());
            setEnableStatus(true, true);
            return;
        }

        // Sends a read request. Its reply arrives later in the matching commandXxRead callback,
        // which sends the next request.
        mAppclass.dataCommand.createDataCheck(cmd, "R", data, true);

        //送信状態のエラーによる中断をチェックします
        if (!mAppclass.dataCommand.isSendStatus()) {
            //送信中フラグを解除する
            Utillty.statusTransitionPossible(getActivity());
            // An aborted send stops the read chain here, and the fields keep the values set in
            // onStart.
            setEnableStatus(true, true);
        }

    }

    /**
     * BLE Send to bluetooth command(only write data）
     *
     * @param cmd  BT send command
     * @param data send data
     */
    private void sendCommandAccesstoWrite(String cmd, String[] data) {
        if (mAppclass.bleConnection == null
                || mAppclass.bleConnection.mGattServerCall == null
                || mAppclass.dataCommand == null) {
            //送信できない: 送信中フラグを解除する
            Utillty.statusTransitionPossible(getActivity());
            setEnableStatus(true, false);
            return;
        }

        // Each link of the write chain passes through here, so the in-progress state is set again
        // for every command.
        Utillty.statusNotransition(getActivity());

        mAppclass.dataCommand.createDataCheck(cmd, "W", data, true);

        //送信状態のエラーによる中断をチェックします
        if (!mAppclass.dataCommand.isSendStatus()) {

            // 送信中フラグを解除する
            Utillty.statusTransitionPossible(getActivity());
            // After an aborted send only OK is re-enabled, matching the way the write chain
            // disabled it.
            setEnableStatus(true, false);

            //COMTypeなる場合にだけ、Start送信
            if (!cmd.equals("G0") && comTypeStatus) {
                // A failed XP, XS or XZ write in COM mode sends the start command G0 "1" so the
                // device is not left stopped. G0 itself is excluded, so a failing start does not
                // recurse. For example, a failing XS sends G0 "1", whose reply reaches
                // communicationGOStopStart("1").
                sendCommandAccesstoWrite("G0", new String[]{"1"});//start
            }
        }
    }

    /**
     * BLE bluetooth has callback after receiving data
     * GO Stop and Start
     */
    public void communicationGOStopStart(String data) {
        Log.d("Cycle", "communicationGOStopStart:" + data);
        // A "0" continues with the XP write using the held interval, and a "1" ends the write
        // chain. Any other value is ignored and leaves the OK button disabled.
        switch (data) {
            case "0":
                sendCommandAccesstoWrite("XP", new String[]{mIntervalTrendTime});
                break;
            case "1": {
                Log.d("Cycle", "communicationGOStopStart(End):");
                // 送信中フラグを解除する
                Utillty.statusTransitionPossible(getActivity());
                setEnableStatus(true, false);
                endCommunication();
                break;
            }
            default:
                break;
        }
    }

    /**
     * BLE bluetooth has callback after receiving data
     * IntervalTime data read
     */
    public void commandXPRead(String data) {
        Log.d("Cycle", "commandXPRead:" + data);
        //Station ID, User ID and Serial Number
        mIntervalTrendTime = data;
        // Stores the reply, then asks for the station ID with "**" as the argument.
        sendCommandAccesstoRead("XS", new String[]{"**"});
    }

    /**
     * BLE bluetooth has callback after receiving data
     * StationID data read
     */
    public void commandXSRead(String[] data) {
        Log.d("Cycle", "commandXSRead:" + Arrays.toString(data));
        //Station ID, User ID and Serial Number
        mStationID = data;
        // The whole array is replaced by the device's, so index 1 must be present for display and
        // later writes.
        sendCommandAccesstoRead("XZ", new String[]{"**"});

    }

    /**
     * BLE bluetooth has callback after receiving data
     * UserID data read
     */
    public void commandXZRead(String[] data) {
        Log.d("Cycle", "commandXZRead:" + Arrays.toString(data));
        //Station ID, User ID and Serial Number
        mUserID = data;
        // IN takes no argument; its reply ends the read chain in commandINRead.
        sendCommandAccesstoRead("IN", new String[0]);
    }

    /**
     * BLE bluetooth has callback after receiving data
     * SerialNumber data read
     */
    public void commandINRead(String data) {
        Log.d("Cycle", "commandINRead:" + data);
        //Station ID, User ID and Serial Number
        mSerialNumber = data;
        // The field refresh is queued before the re-enabling, and both run on the UI thread in
        // that order.
        endCommunication();
        Utillty.statusTransitionPossible(getActivity());
        setEnableStatus(true, true);
    }

    /**
     * BLE bluetooth has callback after receiving data
     * Write IntervalTime data（callback after write data file）
     */
    public void commandXPWrite(String data) {
        Log.d("Cycle", "commandXPWrite:" + data);
        // The device's reply replaces the held interval, then the whole station ID array is
        // written.
        mIntervalTrendTime = data;
        sendCommandAccesstoWrite("XS", mStationID);
    }

    /**
     * BLE bluetooth has callback after receiving data
     * Write StationID data（callback after write data file）
     */
    public void commandXSWrite(String[] data) {
        Log.d("Cycle", "commandXSWrite:");
        mStationID = data;

        //SharePreferenceに保存（XS)
        PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext())
                .edit().putString("readStationID", mStationID[1]).apply();

        sendCommandAccesstoWrite("XZ", mUserID);

    }

    /**
     * BLE bluetooth has callback after receiving data
     * Write UserID data（callback after write data file）
     */
    public void commandXZWrite(String[] data) {
        Log.d("Cycle", "commandXZWrite:");
        mUserID = data;

        //SharePreferenceに保存（XZ)
        PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext())
                .edit().putString("readUserID", mUserID[1]).apply();

        // A COM type still needs the start command G0 "1" and finishes in
        // communicationGOStopStart; otherwise the write chain ends here.
        if (comTypeStatus) {
            sendCommandAccesstoWrite("G0", new String[]{"1"});//start
        } else {
            Utillty.statusTransitionPossible(getActivity());
            setEnableStatus(true, false);
            endCommunication();
        }
    }

    /**
     * BLE communication end
     * communication view callback(callback after calling from each data file)
     */
    public void endCommunication() {
        Log.d("Cycle", "endCommunication:");
        // Runs on the UI thread because this is reached from BLE callbacks. The views show
        // whatever the fields hold at the moment the runnable runs.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mIntervalTrendTimeEdit.setText(mIntervalTrendTime);
                mStationIDEdit.setText(mStationID[1]);
                mUserIDEdit.setText(mUserID[1]);
                mSerialNumberEdit.setText(mSerialNumber);
                mStationIDEdit.invalidate();
                mUserIDEdit.invalidate();
                mSerialNumberEdit.invalidate();
            }
        });

    }

    /**
     * The lint check is suppressed because the dialog receives its listener through a non-default
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public static class MainFragmentDialog extends DialogFragment {
        public static MainFragmentDialog newInstance(dialogListener listener) {
            return new MainFragmentDialog(listener);
        }

        /**
         * The listener is held only in this instance, not in arguments, so it is lost when the
         * system recreates the dialog.
         */
        private MainFragmentDialog(dialogListener listener) {
            this.listener = listener;
        }

        /**
         * Used by the system when it recreates the dialog, and leaves the listener null.
         */
        public MainFragmentDialog() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
            if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }

        private dialogListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Requires a listener; onCreate deals with the case where there is none.
            return listener.onCreateDialog(savedInstanceState);
        }

        public interface dialogListener {
            public Dialog onCreateDialog(Bundle savedInstanceState);
        }
    }
}
