/*
 * Shows one alarm or failure event, passed in as a string array, in a list with headers and a
 * total count. newInstance stores the array and a flag in the arguments; onStart reads them back
 * and initView attaches an adapter over the event list. headerLabelSet then labels the headers for
 * alarm or failure, rebuilds the list from entries 2 to 4 of the array, updates the count and
 * redraws the list view. The adapter fills four text cells per row, colours the event cell and
 * alternates row backgrounds.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.AlarmFailureEventData;

import java.util.ArrayList;

/**
 * 画面名：警報・故障履歴画面
 * 画面遷移条件：メイン画面からの遷移し、警報イベントを選択
 */
public class AlarmFailureEventHistoryFragment extends Fragment {
    /**
     * Root view from onCreateView; initView finds the list view inside it.
     */
    private View contentView;
    // ステータス（true:警報イベント false:故障イベントフラグ)
    private boolean mStatus = true;
    // 警報・故障のイベントデータ
    private ArrayList<AlarmFailureEventData> alarmFailureEventDatalist = new ArrayList<>();
    // 警報API解析リスト
    private static String[] listDatas;
    // 警報・故障イベントリスト
    private ListView mAlarmFailureListView;

    public AlarmFailureEventHistoryFragment(){}

    /**
     *  警報・故障イベント履歴画面生成メソッドを返す
     * @param isAlarm true:警報イベント false:故障イベント
     */
    public static AlarmFailureEventHistoryFragment newInstance(boolean isAlarm, String[] mommonData) {
        // The keys "listDatas" and "id/serialType" must match those read back in onStart.
        Bundle bundle = new Bundle();
        bundle.putStringArray("listDatas", mommonData);
        bundle.putBoolean("id/serialType",isAlarm);
        AlarmFailureEventHistoryFragment mAlarmFailureEventHistoryFragment = new AlarmFailureEventHistoryFragment();
        mAlarmFailureEventHistoryFragment.setArguments(bundle);
        return mAlarmFailureEventHistoryFragment;
    }

    /**
     * フラグメントのライフサイクル（アタッチ）
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * フラグメントのライフサイクル（デタッチ）
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * フラグメントのライフサイクル（onCreateView）
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_alarmfailureeventhistory, container, false);
        return contentView;
    }
    /**
     * フラグメントのライフサイクル（onStart）
     */
    @Override
    public void onStart() {
        super.onStart();

        // Actionbar & サブメニュー データセット
        ((APPMainTOPActivity)getActivity()).setMenuData();
        // The arguments are read again on every onStart; listDatas is static, so the array from
        // the most recent onStart is shared by all instances.
        mStatus = getArguments().getBoolean("id/serialType");
        listDatas = getArguments().getStringArray("listDatas");
        initView();
    }

    /**
     * フラグメントのライフサイクル（onResume）
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * フラグメントのライフサイクル（onPause）
     */
    @Override
    public void onPause() {
        super.onPause();
        ((APPMainTOPActivity)getActivity()).setMenuData();
    }

    /**
     * イベントリスト初期設定
     */
    private void initView(){
        // The adapter holds the same list object as alarmFailureEventDatalist, so headerLabelSet
        // can change the list and redraw without a new adapter.
        mAlarmFailureListView = (ListView)contentView.findViewById(R.id.alarmfaiurEventList);
        AlarmFailureEventListAdapter alarmFailureEventListAdapter = new AlarmFailureEventListAdapter(getActivity(), R.layout.row_alarmfailureeventlist, alarmFailureEventDatalist);
        mAlarmFailureListView.setAdapter(alarmFailureEventListAdapter);
        headerLabelSet(mStatus);
    }
    /**
     * The header views are found through the activity rather than contentView, which works from
     * onStart because the fragment's views are in the activity's tree by then; alarm and failure
     * differ in the title and the gas column label.
     */
    private void headerLabelSet(boolean isStatus){
        if(alarmFailureEventDatalist.size() > 0) alarmFailureEventDatalist.clear();
        TextView alarmfaiurEventTitle = (TextView)getActivity().findViewById(R.id.alarmfaiurEventTitle);
        TextView eventDateLabel = (TextView)getActivity().findViewById(R.id.eventDateLabel);
        TextView eventGasLabel = (TextView)getActivity().findViewById(R.id.eventGasLabel);
        TextView eventLabel = (TextView)getActivity().findViewById(R.id.eventLabel);
        TextView alarmfaiureeventTitle = (TextView)getActivity().findViewById(R.id.alarmfaiureeventTitle);
        String title = "";
        if(isStatus){
            title = getActivity().getString(R.string.警報イベント);
            alarmfaiurEventTitle.setText(getActivity().getString(R.string.警報イベント));
            eventDateLabel.setText(getActivity().getString(R.string.日付));
            eventGasLabel.setText(getActivity().getString(R.string.ガス));
            eventLabel.setText(getActivity().getString(R.string.イベント));
        }else{
            title = getActivity().getString(R.string.故障イベント);
            alarmfaiurEventTitle.setText(getActivity().getString(R.string.故障イベント));
            eventDateLabel.setText(getActivity().getString(R.string.日付));
            eventGasLabel.setText(getActivity().getString(R.string.ガス本体));
            eventLabel.setText(getActivity().getString(R.string.イベント));
        }

        // 2:日付と時刻 3:対象ガス 4:イベント
        String[] dateTime =listDatas[2].split(" ");
        // listDatas needs at least five entries, and entry 2 must hold a space: a value "D T"
        // gives date "D" and time "T", while a value with no space makes dateTime[1] throw
        // ArrayIndexOutOfBoundsException.
        alarmFailureEventDatalist.add(new AlarmFailureEventData(
                dateTime[0],
                dateTime[1],
                listDatas[3],
                listDatas[4])
        );


        alarmfaiureeventTitle.setText(title);

        View view2 =getActivity().findViewById(R.id.alarmfaiurEventFooter);
        TextView totalCount = (TextView)view2.findViewById(R.id.listtotalCount);
        // The list was cleared above and then got one entry, so the count shown is 1 after every
        // onStart.
        totalCount.setText(String.valueOf(alarmFailureEventDatalist.size()));
        mAlarmFailureListView.invalidateViews();
    }

    /**
     * アダプタ
     */
    class AlarmFailureEventListAdapter extends ArrayAdapter<AlarmFailureEventData> {
        // アダプターフィールド
        private int mResource;
        /**
         * Same list object that was given to the ArrayAdapter constructor.
         */
        private ArrayList<AlarmFailureEventData> mItems;
        private LayoutInflater mInflater;

        /**
         * アダプタ、コンストラクタ
         */
        AlarmFailureEventListAdapter(@NonNull Context context, int resource, ArrayList<AlarmFailureEventData> objects) {
            super(context, resource, objects);
            mResource = resource;
            mItems = objects;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * アダプター描画
         */
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is; a new row is inflated with no parent.
            if(convertView == null) convertView=mInflater.inflate(mResource,null);
            AlarmFailureEventData item = mItems.get(position);
            int[] mTextLabels = {R.id.rowEventDateLabel,R.id.rowEventTimeLabel,R.id.rowEventGasLabel, R.id.rowEventLabel};
            String[] mTextValues = {
                    item.getAlarmFailureEventDate(),
                    item.getAlarmFailureEventTime(),
                    item.getAlarmFailureEventGas(),
                    item.getAlarmFailureEvent()
            };

            for(int i = 0; i < mTextLabels.length; i++){
                TextView mTextLabel = (TextView) convertView.findViewById(mTextLabels[i]);
                mTextLabel.setText(mTextValues[i]);
                // Only the event cell is coloured: checkColer returns a background resource or -1,
                // and the -1 branch clears the background and sets black text so a recycled row
                // does not keep the previous row's colour.
                switch(mTextLabels[i]){
                    case(R.id.rowEventLabel):
                        String checkEventLabel = mTextLabel.getText().toString();
                        if(Utillty.checkColer(checkEventLabel) != -1){
                            mTextLabel.setBackgroundResource(Utillty.checkColer(checkEventLabel));
                            mTextLabel.setTextColor((Color.WHITE));
                        }else{
                            mTextLabel.setBackground(null);
                            mTextLabel.setTextColor((Color.BLACK));
                        }
                        break;
                    default:

                }
            }
            // Even positions use nomalListColor01 and odd ones nomalListColor02, so position 0
            // gets 01 and position 1 gets 02.
            if(position %2 == 0) convertView.setBackgroundResource(R.color.nomalListColor01);
            else convertView.setBackgroundResource(R.color.nomalListColor02);

            return convertView;
        }

    }

}
