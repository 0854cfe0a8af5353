/*
 * Screen that reads a detector's calibration and bump settings over BLE in a fixed chain and lets
 * the user edit three of them. The first onStart of an instance sends SC, and each read reply
 * stores its value and sends the next read (SC, SD, BK, BJ, SA, S4); the S4 reply builds the list.
 * Tapping the calibration due row, the bump due row or a per-gas concentration row opens a number
 * picker. A changed value is queued by command in two parallel lists and written one entry at a
 * time, each write reply removing the head and sending the next. With the COM type flag the writes
 * are bracketed by G0 "0" and G0 "1"; without it the screen pops itself once the queue is empty.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

/**
 * 校正・バンプ設定画面
 * SC(校正期限日数)・BK(BUMP期限日数)・SA(校正濃度)を変更する
 */
public class CalibrationBumpSettingFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View contenerView;
    private APPClass mAppclass;
    private boolean comTypeStatus = false;
    //購読一回のみ
    private boolean status = false;
    /** 期限日数の最大値 */
    private static final int INTERVALMAX = 999;
    /**
     * SC and BK are converted with calculationHexToDecimal for display and the picker; SD and BJ
     * are shown exactly as received.
     */
    private String scData = "";
    private String sdData = "";
    private String bkData = "";
    private String bjData = "";
    /**
     * SA has one value per gas channel at the same index as getGasName(); S4 values are shown
     * joined by spaces.
     */
    private String[] saData = new String[0];
    private String[] s4Data = new String[0];
    /** SA行のチャンネル番号 */
    private ArrayList<Integer> gasNumberList = new ArrayList<>();
    /** 書き込み待ちのコマンドとデータ */
    private ArrayList<String> settingSubCommand = new ArrayList<>();
    /**
     * Kept parallel to settingSubCommand: index i holds the data for the command at index i, and
     * both change together; each command appears at most once, so editing SC twice replaces the
     * first pending value.
     */
    private ArrayList<String[]> newSettingData = new ArrayList<>();

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public CalibrationBumpSettingFragment() {}

    public static CalibrationBumpSettingFragment newInstance() {
        Bundle bundle = new Bundle();
        CalibrationBumpSettingFragment fragment = new CalibrationBumpSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_calibrationbumpsetting, container, false);
        // The host must be APPMainTOPActivity, whose appClass field supplies the shared state.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        comTypeStatus = mAppclass.isDetecterCOMType();
        // The read chain starts only on the first onStart of this instance.
        if (!status) {
            status = true;
            //以前データ削除
            mAppclass.dataCommand.removebeforeData();
            mAppclass.setWhiteDatasStatus(false);
            settingSubCommand.clear();
            newSettingData.clear();
            sendCommandAccesstoRead("SC", new String[0]);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        status = false;
    }

    /**
     * 書き込み完了
     */
    public void whiteData() {
        // Allows transitions and pops this screen on the UI thread; executePendingTransactions
        // makes the pop run right away.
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

    private void sendCommandAccesstoRead(String command, String[] data) {
        // Does nothing when BLE, its GATT field or the command object is missing, so the read
        // chain simply stops at that step.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            Utillty.statusNotransition(getActivity());
            mAppclass.dataCommand.createDataCheck(command, "R", data, true);
            //送信できなかった場合
            if(!mAppclass.dataCommand.isSendStatus()){
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }

    private void sendCommandAccesstoWrite(String command, String[] data) {
        // Same connection check as reads; a missing connection drops the write with no retry.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            Utillty.statusNotransition(getActivity());
            mAppclass.dataCommand.createDataCheck(command, "W", data, true);
            //送信できなかった場合
            if(!mAppclass.dataCommand.isSendStatus()){
                Utillty.statusTransitionPossible(getActivity());
                // A failed non-G0 write in COM type mode still sends G0 "1"; a failed G0 send
                // skips this branch, so recursion stops after one level.
                if(!command.equals("G0") && comTypeStatus) {
                    sendCommandAccesstoWrite("G0", new String[]{"1"});
                }
            }
        }
    }

    /*読み出し SC→SD→BK→BJ→SA→S4*/
    public void commandSCReadData(String value) {
        // Each read reply stores its value and requests the next item, so the replies must arrive
        // in chain order for every field to be filled.
        scData = value;
        sendCommandAccesstoRead("SD", new String[0]);
    }

    public void commandSDReadData(String value) {
        sdData = value;
        sendCommandAccesstoRead("BK", new String[0]);
    }

    public void commandBKReadData(String value) {
        bkData = value;
        sendCommandAccesstoRead("BJ", new String[0]);
    }

    public void commandBJReadData(String value) {
        bjData = value;
        sendCommandAccesstoRead("SA", new String[0]);
    }

    public void commandSAReadData(String[] values) {
        saData = values;
        sendCommandAccesstoRead("S4", new String[0]);
    }

    public void commandS4ReadData(String[] values) {
        // The last reply in the chain; the list build and the transition re-enable are posted to
        // the UI thread.
        s4Data = values;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listInit();
                Utillty.statusTransitionPossible(getActivity());
            }
        });
    }

    /**
     * 一覧表示（校正期限・BUMP期限・ガスごとの校正濃度・SD・BJ・S4）
     */
    private void listInit() {
        // Row order fixes the positions onItemClick and showDialog use: 0 is SC, 1 is BK, then one
        // row per named gas, then SD, BJ and S4.
        ArrayList<String[]> items = new ArrayList<>();
        String day = getString(R.string.calbump日);
        items.add(new String[]{getString(R.string.calbump校正期限), Utillty.calculationHexToDecimal(scData) + day});
        items.add(new String[]{getString(R.string.calbumpBUMP期限), Utillty.calculationHexToDecimal(bkData) + day});
        gasNumberList.clear();
        String[] gasName = mAppclass.getGasName();
        // Stops at the shorter of gasName and saData; channels named "***" are skipped but keep
        // their index, e.g. names {A, ***, B} give rows 2 and 3 for channels 0 and 2.
        for(int i = 0; i < gasName.length && i < saData.length; i++){
            if(!gasName[i].equals("***")){
                // The unit comes from getGasUnit at the same channel index.
                items.add(new String[]{gasName[i] + " " + getString(R.string.calbump校正濃度), saData[i] + mAppclass.getGasUnit()[i]});
                gasNumberList.add(i);
            }
        }
        items.add(new String[]{getString(R.string.calbumpSD), sdData});
        items.add(new String[]{getString(R.string.calbumpBJ), bjData});
        items.add(new String[]{getString(R.string.calbumpS4), TextUtils.join(" ", s4Data)});
        ListView listView = (ListView) contenerView.findViewById(R.id.calibrationbumpsettinglist);
        // A new adapter is set on every rebuild, so the list always reflects the current fields.
        listView.setAdapter(new CustomListAdapter(getActivity(), R.layout.deviceinfolist, items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //SD・BJ・S4は表示のみ
        if(position < 2 + gasNumberList.size()){
            showDialog(position);
        }
    }

    /**
     * ピッカー表示
     * @param position 0:SC 1:BK 2以降:SA
     */
    private void showDialog(final int position) {
        MainFragmentDialog dialog = MainFragmentDialog.newInstance(new MainFragmentDialog.dialogListener() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                View viewObj = getActivity().getLayoutInflater().inflate(R.layout.dialognumberpicker, null, false);
                final NumberPicker np = (NumberPicker) viewObj.findViewById(R.id.dialogPick);
                np.setWrapSelectorWheel(false);
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                Utillty.numberPickerKeyTypeSet(np);
                // -1 marks the two due-day rows; gas rows map back through gasNumberList, e.g.
                // position 3 reads gasNumberList.get(1).
                final int gasNumber = position < 2 ? -1 : gasNumberList.get(position - 2);
                final String[] dataTable;
                if (gasNumber == -1) {
                    dataTable = null;
                    // The due-day picker ranges from 0 to INTERVALMAX (999) and starts at the
                    // current SC or BK value converted to decimal.
                    np.setMaxValue(INTERVALMAX);
                    np.setMinValue(0);
                    np.setValue(Utillty.calculationHexToDecimal(position == 0 ? scData : bkData));
                } else {
                    // A gas picker lists strings from 0 up to that gas's full scale at its digit
                    // setting, and starts at the index checkNumberPicValue returns for the current
                    // SA value.
                    dataTable = Utillty.numberPicValue("0", mAppclass.getGasFullScal()[gasNumber], mAppclass.getGasDegit()[gasNumber]);
                    np.setDisplayedValues(dataTable);
                    np.setMaxValue(dataTable.length - 1);
                    np.setMinValue(0);
                    np.setValue(Utillty.checkNumberPicValue(dataTable, saData[gasNumber]));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (gasNumber == -1) {
                            String beforeData = position == 0 ? scData : bkData;
                            // The change flag compares the picked number with the current value,
                            // so picking the same number drops any pending write for that command.
                            settingDataSet(position == 0 ? "SC" : "BK",
                                    np.getValue() != Utillty.calculationHexToDecimal(beforeData),
                                    new String[]{Utillty.calculationDecimalToHex(np.getValue())});
                        } else {
                            // SA is written as a whole array: the current values are copied and
                            // only this channel is replaced, with a comma turned into a period,
                            // e.g. "2,5" becomes "2.5".
                            String[] data = saData.clone();
                            data[gasNumber] = dataTable[np.getValue()].replace(",", ".");
                            // The change check runs on the unpadded values, before the padding
                            // below.
                            boolean change = Utillty.listDataCheck(saData, data);
                            for (int i = 0; i < data.length; i++) {
                                // Each value is right-aligned to eight characters with leading
                                // spaces, e.g. "2.5" becomes five spaces followed by "2.5".
                                data[i] = String.format("%8s", data[i]);
                            }
                            settingDataSet("SA", change, data);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setView(viewObj);
                return builder.create();
            }
        });
        dialog.show(getFragmentManager(), "setNumperPicDialig");
    }

    /**
     * 変更のあったコマンドを書き込み待ちに登録し書き込みを開始
     */
    private void settingDataSet(String command, boolean change, String[] sendData) {
        // count is the command's queue index or -1: a change adds the command or replaces its
        // pending data, and no change removes any pending entry for it.
        int count = settingSubCommand.indexOf(command);
        if (change) {
            if (count == -1) {
                settingSubCommand.add(command);
                newSettingData.add(sendData);
            } else {
                newSettingData.set(count, sendData);
            }
        } else if (count != -1) {
            settingSubCommand.remove(count);
            newSettingData.remove(count);
        }
        // Any non-empty queue sets the write flag and starts sending from the head right away, so
        // each OK that leaves the queue non-empty starts a send.
        if (settingSubCommand.size() > 0) {
            mAppclass.setWhiteDatasStatus(true);
            firstSendCommandAccess();
        } else {
            mAppclass.setWhiteDatasStatus(false);
        }
    }

    /**
     * G0(0)送信→SC/BK/SA送信→G0(1)送信→完了
     */
    private void firstSendCommandAccess() {
        // Only bleConnection is checked here; the full connection check happens in
        // sendCommandAccesstoWrite.
        if(mAppclass.bleConnection != null) {
            if (comTypeStatus) {
                // In COM type mode G0 "0" goes first and communicationGOStopStart then sends the
                // head of the queue.
                sendCommandAccesstoWrite("G0", new String[]{"0"});
            } else {
                sendCommandAccesstoWrite(settingSubCommand.get(0), newSettingData.get(0));
            }
        }
    }

    /**
     * G0コマンド処理完了
     * @param comStatus 0:通信停止 1:通信再開
     */
    public void communicationGOStopStart(String comStatus) {
        // "0" sends the queue head; "1" only allows transitions and, unlike the non-COM path,
        // leaves this screen open; other values are ignored.
        switch (comStatus) {
            case "0":
                sendCommandAccesstoWrite(settingSubCommand.get(0), newSettingData.get(0));
                break;
            case "1":
                Utillty.statusTransitionPossible(getActivity());
                break;
        }
    }

    public void writeDataSC(String value) {
        // Write replies store the reported value as current data before the queue moves on.
        scData = value;
        writeresponsData();
    }

    public void writeDataBK(String value) {
        bkData = value;
        writeresponsData();
    }

    public void writeDataSA(String[] values) {
        saData = values;
        writeresponsData();
    }

    /**
     * 書き込み応答後、次の書き込み待ちを送信
     */
    private void writeresponsData() {
        // Removes the head, which is the entry that was sent; the size check keeps an unexpected
        // reply from failing on an empty queue.
        if (settingSubCommand.size() > 0) {
            settingSubCommand.remove(0);
            newSettingData.remove(0);
        }
        // Rebuilds the list on the UI thread so the updated value is shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listInit();
            }
        });
        // Then sends the next queued write, or G0 "1" in COM type mode, or pops this screen once
        // all writes are done.
        if (settingSubCommand.size() > 0) {
            sendCommandAccesstoWrite(settingSubCommand.get(0), newSettingData.get(0));
        } else if (comTypeStatus) {
            sendCommandAccesstoWrite("G0", new String[]{"1"});
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getFragmentManager();
                    fm.popBackStack();
                    fm.executePendingTransactions();
                }
            });
            Utillty.statusTransitionPossible(getActivity());
        }
    }

    class CustomListAdapter extends ArrayAdapter<String[]> {
        private int mResource;
        private LayoutInflater mInflater;

        CustomListAdapter(@NonNull Context context, int resource, ArrayList<String[]> items) {
            super(context, resource, items);
            mResource = resource;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when given one and inflates only when none is passed.
            if(convertView == null){
                convertView = mInflater.inflate(mResource, null);
            }
            String[] item = getItem(position);
            ((TextView)convertView.findViewById(R.id.deviceinfolabel)).setText(item[0]);
            ((TextView)convertView.findViewById(R.id.deviceinfovaluelabel)).setText(item[1]);
            // Even positions use nomalListColor01 and odd positions nomalListColor02, giving
            // striped rows.
            if(position % 2 == 0){
                convertView.setBackgroundResource(R.color.nomalListColor01);
            }else{
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }
    }

    /**
     * Dialog fragment whose dialog is built by a listener given at creation; the listener lives
     * only in an instance field, not in the arguments.
     */
    @SuppressLint("ValidFragment")
    public static class MainFragmentDialog extends DialogFragment {
        private dialogListener listener;

        public static MainFragmentDialog newInstance(dialogListener listener) {
            return new MainFragmentDialog(listener);
        }

        private MainFragmentDialog(dialogListener listener) {
            this.listener = listener;
        }

        /**
         * Used when the framework recreates the fragment; such an instance has no listener and
         * dismisses itself in onCreate.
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
            // All dialog construction is handed to the listener.
            return listener.onCreateDialog(savedInstanceState);
        }

        public interface dialogListener {
            Dialog onCreateDialog(Bundle savedInstanceState);
        }
    }
}
