/*
 * Reads the connected detector's alarm settings as a chain of read commands, then lists its gases.
 * onStart sends A1, and each response handler stores its reply and sends the next read: A1, A2,
 * A3, AS, AW, then B9, B8 and B7, each first with "U" and then with "L". After B7 "L" the list is
 * built on the UI thread and screen transitions are allowed again. Tapping a gas replaces this
 * screen with GasDifferentAlarmSetting, passing the gas name, its channel number and all eleven
 * stored arrays.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

/**
 * アラーム設定画面（ガス選択）
 * A1～AW、B9/B8/B7（上限・下限）を読み出し、選択したガスのアラーム設定画面へ渡す
 */
public class AlarmSettingFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View contenerView;
    private APPClass mAppclass;
    /**
     * Raw replies kept between handlers; each stays null until its command has answered.
     */
    private String[] a1Data, a2Data, a3Data, asData, awData;
    private String[] b9UPLimit, b9LowLimit, b8UPLimit, b8LowLimit, b7UPLimit, b7LowLimit;
    /** 表示中ガスのチャンネル番号 */
    private ArrayList<Integer> gasNumberList = new ArrayList<>();

    public AlarmSettingFragment() {}

    public static AlarmSettingFragment newInstance() {
        Bundle bundle = new Bundle();
        AlarmSettingFragment fragment = new AlarmSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_alarmsetting, container, false);
        // Taken from the hosting APPMainTOPActivity, so the cast requires that activity as host.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //書き込み後に戻った場合も読み直す
        sendCommandAccesstoRead("A1", new String[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
    }

    /**
     * コマンド送信(R)
     */
    private void sendCommandAccesstoRead(String command, String[] data) {
        // Without a connection and a command handler nothing is sent, so the chain never starts
        // and no list is shown.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            // Blocks screen transitions while a read is in flight; they stay blocked across the
            // whole chain until B7 "L" completes or a send fails.
            Utillty.statusNotransition(getActivity());
            mAppclass.dataCommand.createDataCheck(command, "R", data, true);
            //送信できなかった場合
            if(!mAppclass.dataCommand.isSendStatus()){
                // Releasing here keeps a failed send from leaving the screen locked.
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }

    public void communicationA1ReadGet(String[] values) {
        a1Data = values;
        sendCommandAccesstoRead("A2", new String[0]);
    }

    public void communicationA2ReadGet(String[] values) {
        a2Data = values;
        sendCommandAccesstoRead("A3", new String[0]);
    }

    public void communicationA3ReadGet(String[] values) {
        a3Data = values;
        sendCommandAccesstoRead("AS", new String[0]);
    }

    public void communicationASReadGet(String[] values) {
        asData = values;
        sendCommandAccesstoRead("AW", new String[0]);
    }

    public void communicationAWReadGet(String[] values) {
        awData = values;
        // From here on each read carries "U" or "L" as its only data field.
        sendCommandAccesstoRead("B9", new String[]{"U"});
    }

    /**
     * B9 上限(U)→下限(L)
     * @param values [0]:U/L 以降:ガスごとの値
     */
    public void commandB9(String[] values) {
        // values[0] holds the side, "U" or "L", which decides where the reply is stored and what
        // is read next; the stored array keeps that marker at index 0.
        if(values[0].equals("U")){
            b9UPLimit = values;
            sendCommandAccesstoRead("B9", new String[]{"L"});
        }else{
            b9LowLimit = values;
            sendCommandAccesstoRead("B8", new String[]{"U"});
        }
    }

    public void commandB8(String[] values) {
        if(values[0].equals("U")){
            b8UPLimit = values;
            sendCommandAccesstoRead("B8", new String[]{"L"});
        }else{
            b8LowLimit = values;
            sendCommandAccesstoRead("B7", new String[]{"U"});
        }
    }

    public void commandB7(String[] values) {
        if(values[0].equals("U")){
            b7UPLimit = values;
            sendCommandAccesstoRead("B7", new String[]{"L"});
        }else{
            // The list touches views, so it is built through runOnUiThread whatever thread
            // delivered this reply, and transitions are released only after it is shown.
            b7LowLimit = values;
            //読み出し完了、ガス一覧表示
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listInit();
                    Utillty.statusTransitionPossible(getActivity());
                }
            });
        }
    }

    /**
     * 接続中検知器のガス一覧
     */
    private void listInit() {
        String[] gasName = mAppclass.getGasName();
        ArrayList<String> items = new ArrayList<>();
        // Rebuilt from scratch on each read chain, so positions never refer to an earlier list.
        gasNumberList.clear();
        for(int i = 0; i < gasName.length; i++){
            // Channels whose name is "***" are skipped, and gasNumberList maps each row back to
            // its channel: names {"CH4","***","O2"} give rows CH4 and O2 with gasNumberList {0,
            // 2}.
            if(!gasName[i].equals("***")){
                items.add(gasName[i]);
                gasNumberList.add(i);
            }
        }
        ListView listView = (ListView) contenerView.findViewById(R.id.alarmsettinglist);
        listView.setAdapter(new CustomListAdapter(getActivity(), R.layout.nomallistrow, items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the example above, tapping row 1 yields channel 2.
        int gasNumber = gasNumberList.get(position);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contener,
                GasDifferentAlarmSetting.newInstance(mAppclass.getGasName()[gasNumber], gasNumber,
                        a1Data, a2Data, a3Data, asData, awData,
                        b9UPLimit, b9LowLimit, b8UPLimit, b8LowLimit, b7UPLimit, b7LowLimit),
                ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
        // Added to the back stack, so Back returns here and onStart reads all the settings again.
        ft.addToBackStack(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
        ft.commit();
        // Runs the commit at once instead of on the next main-loop pass.
        fm.executePendingTransactions();
    }

    class CustomListAdapter extends ArrayAdapter<String> {
        private int mResource;
        private LayoutInflater mInflater;

        CustomListAdapter(@NonNull Context context, int resource, ArrayList<String> items) {
            super(context, resource, items);
            mResource = resource;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row view when the list supplies one.
            if(convertView == null){
                convertView = mInflater.inflate(mResource, null);
            }
            ((TextView)convertView.findViewById(R.id.rowitemtext)).setText(getItem(position));
            // Even and odd rows alternate between two background colors.
            if(position % 2 == 0){
                convertView.setBackgroundResource(R.color.nomalListColor01);
            }else{
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }
    }
}
