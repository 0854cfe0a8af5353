/*
 * Lists alarm events, failure events and calibration or bump records as rows of station ID, serial
 * number and date, and opens the matching history screen for a tapped row. The two newInstance
 * overloads store their lists in static fields rather than in the arguments, so those lists are
 * shared by every instance and replaced by the next newInstance call; only the title goes into the
 * Bundle. Each onStart rebuilds rowDatas in the order alarm, failure, calibration/bump, and the
 * counts taken there decide both the row labels in getView and the routing in onItemClick.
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

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG.TAGCHILD;

import java.util.ArrayList;

/**
 * 画面名：シリアルID一覧画面
 * ロガデータの警報・故障イベント、校正・バンプ履歴を日付・シリアルNo・ステーションIDで一覧表示し、選択した履歴の詳細画面へ遷移する
 */
public class SerialIDListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View contenerView;
    // 警報イベント・故障イベント・校正バンプのデータ（LoggerDataDisplayFragmentのリスト）
    private static ArrayList<String[]> alarmEventDatas = new ArrayList<>();
    private static ArrayList<String[]> failureEventDatas = new ArrayList<>();
    private static ArrayList<String[]> calBumpDatas = new ArrayList<>();
    // 表示中の行（表示時点の写し）
    private ArrayList<String[]> rowDatas = new ArrayList<>();
    /**
     * Type label for each row, kept at the same index as rowDatas and read by the adapter in
     * getView.
     */
    private ArrayList<String> rowTypes = new ArrayList<>();
    /**
     * Rows 0 to alarmCount - 1 are alarms, the next failureCount rows are failures, and every row
     * after those is calibration or bump.
     */
    private int alarmCount;
    private int failureCount;

    public SerialIDListFragment() {}

    /**
     * 警報・故障イベント一覧
     */
    public static SerialIDListFragment newInstance(String title, ArrayList<String[]> alarmEvents, ArrayList<String[]> failureEvents) {
        // The caller's lists are kept by reference and calibration/bump is emptied, so the list
        // shows only events.
        alarmEventDatas = alarmEvents;
        failureEventDatas = failureEvents;
        calBumpDatas = new ArrayList<>();
        return createFragment(title);
    }

    /**
     * 校正・バンプ一覧
     */
    public static SerialIDListFragment newInstance(String title, ArrayList<String[]> calBumpEvents) {
        // Mirror of the event overload: both event lists are emptied, so every row falls in the
        // calibration/bump range.
        alarmEventDatas = new ArrayList<>();
        failureEventDatas = new ArrayList<>();
        calBumpDatas = calBumpEvents;
        return createFragment(title);
    }

    private static SerialIDListFragment createFragment(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        SerialIDListFragment fragment = new SerialIDListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_serialidlist, container, false);
        ((TextView)contenerView.findViewById(R.id.serialidlistTitle)).setText(getArguments().getString("title"));
        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start, so coming back from a history screen shows the current contents
        // of the static lists.
        listInit();
    }

    private void listInit() {
        // Clearing first stops rows from doubling when onStart runs again.
        rowDatas.clear();
        rowTypes.clear();
        rowDatas.addAll(alarmEventDatas);
        alarmCount = rowDatas.size();
        rowDatas.addAll(failureEventDatas);
        // Example: 2 alarms and 3 failures give alarmCount 2 and failureCount 5 - 2 = 3; with 1
        // more calibration row, rows 0-1 are alarms, rows 2-4 failures and row 5 calibration or
        // bump.
        failureCount = rowDatas.size() - alarmCount;
        rowDatas.addAll(calBumpDatas);
        for (int i = 0; i < rowDatas.size(); i++) {
            if (i < alarmCount) {
                rowTypes.add(getString(R.string.警報イベント));
            } else if (i < alarmCount + failureCount) {
                rowTypes.add(getString(R.string.故障イベント));
            } else if (isCalibration(rowDatas.get(i))) {
                rowTypes.add(getString(R.string.校正));
            } else {
                rowTypes.add(getString(R.string.serialidlistバンプ));
            }
        }
        ListView listView = (ListView) contenerView.findViewById(R.id.serialidlistList);
        listView.setAdapter(new SerialIDListAdapter(getActivity(), R.layout.row_serialidlist, rowDatas));
        listView.setOnItemClickListener(this);
    }

    private boolean isCalibration(String[] row) {
        // A row counts as calibration when column 4 contains "(CA)" and is otherwise treated as a
        // bump; the row must have at least five columns.
        return row[4].contains("(CA)");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String[] row = rowDatas.get(position);
        // The same index ranges as listInit choose the screen: event rows go to the alarm/failure
        // history, with true for alarms, and the remaining rows go to calibration history with the
        // calibration flag.
        if (position < alarmCount + failureCount) {
            transaction.replace(R.id.contener,
                    AlarmFailureEventHistoryFragment.newInstance(position < alarmCount, row),
                    TAGCHILD.ALARMFAILUREEVENTHISTORY.getTagChildName());
            transaction.addToBackStack(TAGCHILD.ALARMFAILUREEVENTHISTORY.getTagChildName());
        } else {
            transaction.replace(R.id.contener,
                    CalibrationHistoryFragment.newInstance(isCalibration(row), row),
                    TAGCHILD.CALIBRATIONHISTORY.getTagChildName());
            transaction.addToBackStack(TAGCHILD.CALIBRATIONHISTORY.getTagChildName());
        }
        // executePendingTransactions makes the replacement take effect now rather than on a later
        // pass of the main loop.
        transaction.commit();
        fm.executePendingTransactions();
    }

    /**
     * Inner class so that getView can read the outer rowTypes at the same position it uses for the
     * item.
     */
    class SerialIDListAdapter extends ArrayAdapter<String[]> {
        private int mResource;
        private LayoutInflater mInflater;

        SerialIDListAdapter(@NonNull Context context, int resource, ArrayList<String[]> items) {
            super(context, resource, items);
            mResource = resource;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row view is reused, and every field below is overwritten, so no stale
            // text remains.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, null);
            }
            // 0:ステーションID 1:シリアルNo 2:日付と時刻
            String[] item = getItem(position);
            ((TextView) convertView.findViewById(R.id.serialidRowType)).setText(rowTypes.get(position));
            ((TextView) convertView.findViewById(R.id.serialidRowDate)).setText(item[2]);
            ((TextView) convertView.findViewById(R.id.serialidRowSerial)).setText(item[1]);
            ((TextView) convertView.findViewById(R.id.serialidRowStation)).setText(item[0]);
            // Even and odd positions alternate between the two list colors.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.nomalListColor01);
            } else {
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }
    }
}
