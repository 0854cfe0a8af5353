/*
 * Shows a detail screen for one alarm trend record passed in as a string array: a header of record
 * fields above one list row per gas. newInstance stores the array in the fragment arguments. Each
 * onResume calls initView, which reads those arguments, builds a header view, cuts the array into
 * five fixed-size per-gas blocks and hands them to the inner adapter. onPause detaches the header
 * and footer and drops the list reference, so the next onResume rebuilds everything from the
 * arguments. Resume and pause both ask the hosting activity, which must be an APPMainTOPActivity,
 * to refresh its menu.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.content.Context;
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
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.AlarmTrendData;

import java.util.ArrayList;
import java.util.Arrays;

public class AlarmTrendDetailFragment extends Fragment {

    /**
     * Static, so every instance shares it; each initView overwrites it with its own arguments
     * before headerView reads it.
     */
    private static String[] alarmTrendData;
    private ListView alarmTrend;
    private View contenerView;

    /**
     * The array travels in the arguments Bundle under "trendData", so it can be read again from
     * there whenever the view is rebuilt.
     */
    public static AlarmTrendDetailFragment newInstance(String[] trendData) {

        Bundle args = new Bundle();
        args.putStringArray("trendData", trendData);
        AlarmTrendDetailFragment fragment = new AlarmTrendDetailFragment();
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

        // Kept in a field because initView looks up the list inside it later, so onCreateView has
        // to have run before onResume.
        contenerView = inflater.inflate(R.layout.fragment_alarmtreddetails, container, false);

        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume because onPause tears down its header and footer.
        initView();
        ((APPMainTOPActivity) getActivity()).setMenuData();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the old header and footer here keeps the next initView from adding a second
        // pair to the same list.
        alarmTrend.removeHeaderView(header);
        alarmTrend.removeFooterView(footer);
        alarmTrend = null;
        ((APPMainTOPActivity) getActivity()).setMenuData();

    }

    private View header;
    private View footer;
    /**
     * Set to the number of gas rows plus one; the adapter skips binding for a row whose position
     * equals it.
     */
    private int footerNum = 0;

    @SuppressLint("InflateParams")
    private void initView() {

        // getArguments is set only when the fragment was made through newInstance.
        alarmTrendData = getArguments().getStringArray("trendData");
        // Must follow the assignment above, since headerView reads the static array.
        header = headerView();
        footer = getActivity().getLayoutInflater()
                .inflate(R.layout.footer_nomalspace, null);
        final ArrayList<AlarmTrendData> trendData;
        trendData = new ArrayList<>();
        // There are five gases, and each takes eleven consecutive strings: slot 0 is not read,
        // slot 1 is the gas name, and slots 2 to 10 are the nine values.
        int numGas = 5;
        int range = 11;
        int alarmStartCount;
        int alarmEndCount;
        // The first gas block begins at the index that Utillty.checkData returns for the "DATAS:"
        // marker.
        int startNomalIndex = Utillty.checkData("DATAS:", 0, alarmTrendData);
        alarmStartCount = startNomalIndex;
        alarmEndCount = startNomalIndex + range;
        for (int i = 0; i < numGas; i++) {
            String[] trendDatas;
            // Block i covers indices start+11i up to, but not including, start+11(i+1). With a
            // start of 14, the fifth block would be 58 to 68, the last index of a 69-element
            // array. Arrays.copyOfRange pads with null past the array end and throws if the start
            // lies beyond it.
            trendDatas = Arrays.copyOfRange(alarmTrendData, alarmStartCount, alarmEndCount);
            // Each value is paired with its localized label so the adapter can write the label and
            // the value into neighbouring text views.
            AlarmTrendData gadata = new AlarmTrendData(trendDatas[1], getActivity().getString(R.string.平均値), trendDatas[2]
                    , getActivity().getString(R.string.最大値), trendDatas[3]
                    , getActivity().getString(R.string.最大値日時), trendDatas[4]
                    , getActivity().getString(R.string.最小値), trendDatas[5]
                    , getActivity().getString(R.string.最小値日時), trendDatas[6]
                    , getActivity().getString(R.string.WARNING), trendDatas[7]
                    , getActivity().getString(R.string.ALARM), trendDatas[8]
                    , getActivity().getString(R.string.STEL), trendDatas[9]
                    , getActivity().getString(R.string.TWA), trendDatas[10]
            );
            trendData.add(gadata);
            alarmStartCount += range;
            alarmEndCount += range;
        }

        // With five gases this is 6.
        footerNum = trendData.size() + 1;

        // The header and footer are added before setAdapter, and ListView wraps the adapter so
        // they appear around the gas rows.
        alarmTrend = (ListView) contenerView.findViewById(R.id.alarmTrendList);
        alarmTrend.addHeaderView(header);
        alarmTrend.addFooterView(footer);
        AlarmTrendListAdapter adapter = new AlarmTrendListAdapter(getActivity(), R.layout.includetrendlistdata, trendData);
        alarmTrend.setAdapter(adapter);
    }

    private View headerView() {
        ArrayList<String[]> headerData = new ArrayList<>();

        // Only a 69-element array fills the header. Any other length leaves headerData empty, so
        // the loop below sets no text and the layout's own text stays.
        if (alarmTrendData.length == 69) {
            headerData.add(new String[]{getActivity().getString(R.string.名前記号有り), alarmTrendData[7]});
            headerData.add(new String[]{getActivity().getString(R.string.アラーム日時記号有り), alarmTrendData[8]});
            headerData.add(new String[]{getActivity().getString(R.string.シリアルNo), alarmTrendData[9]});
            headerData.add(new String[]{getActivity().getString(R.string.ステーションID), alarmTrendData[10]});
            headerData.add(new String[]{getActivity().getString(R.string.ユーザーID), alarmTrendData[11]});
            headerData.add(new String[]{getActivity().getString(R.string.データ数), alarmTrendData[12]});
            headerData.add(new String[]{getActivity().getString(R.string.測定間隔秒), alarmTrendData[13]});
        }
        View header;
        header = getActivity().getLayoutInflater().inflate(R.layout.includetrendheaderdata, null);

        // Row i of this table holds the label and value view IDs for entry i of headerData, so
        // both must keep the same order.
        int[][] views = {
                {R.id.trendheadNameLabel, R.id.trendheadNamevalue},
                {R.id.trendheadAlarmTimeLabel, R.id.trendheadAlarmTimevalue},
                {R.id.trendheadSerialLabel, R.id.trendheadSerialvalue},
                {R.id.trendheadStationIDLabel, R.id.trendheadStationIDvalue},
                {R.id.trendheadUserIDLabel, R.id.trendheadUserIDvalue},
                {R.id.trendheadDataCountLabel, R.id.trendheadDataCountvalue},
                {R.id.trendheadsokuteiLabel, R.id.trendheadsokuteivalue},
        };

        for (int i = 0; i < headerData.size(); i++) {
            String label = headerData.get(i)[0];
            String value = headerData.get(i)[1];

            ((TextView) header.findViewById(views[i][0])).setText(label);
            ((TextView) header.findViewById(views[i][1])).setText(value);
        }
        return header;
    }

    /**
     * This class is inner, not static, so it can read the enclosing fragment's footerNum.
     */
    class AlarmTrendListAdapter extends ArrayAdapter<AlarmTrendData> {
        private int mResource;
        private ArrayList<AlarmTrendData> mItems;
        private LayoutInflater mInflater;

        AlarmTrendListAdapter(@NonNull Context context, int resource, ArrayList<AlarmTrendData> items) {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // Reuses a recycled row when the list supplies one; otherwise it inflates a new row
            // with no parent.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, null);
            }
            if (position != footerNum) {
                AlarmTrendData gasData = mItems.get(position);

                int views[] = {
                        R.id.tredGasName,
                        R.id.trendlistheikinLabel, R.id.trendlistheikinValue,
                        R.id.trendlistMaxLabel, R.id.trendlistMaxValue,
                        R.id.trendlistMaxDataTimeLabel, R.id.trendlistMaxDataTimeValue,
                        R.id.trendlistMinLabel, R.id.trendlistMinValue,
                        R.id.trendlistMinDataTimeLabel, R.id.trendlistMinDataTimeValue,
                        R.id.trendlistWarningLabel, R.id.trendlistWarningValue,
                        R.id.trendlistAlarmLabel, R.id.trendlistAlarmValue,
                        R.id.trendlistSTELabel, R.id.trendlistSTELValue,
                        R.id.trendlistTWALabel, R.id.trendlistTWAValue};

                String[] texts = {
                        gasData.getTrendGasName(),
                        gasData.getHeikinLabel(), gasData.getHeikinValue(),
                        gasData.getMaxDataLabel(), gasData.getMaxDataValue(),
                        gasData.getMaxDataTimeLabel(), gasData.getMaxDataTimeValue(),
                        gasData.getMinDataLabel(), gasData.getMinDataValue(),
                        gasData.getMinDataTimeLabel(), gasData.getMinDataTimeValue(),
                        gasData.getWarningLabel(), gasData.getWarningValue(),
                        gasData.getAlarmLabel(), gasData.getAlarmValue(),
                        gasData.getStelLabel(), gasData.getStelValue(),
                        gasData.getTwaLabel(), gasData.getTwaValue()};

                // views and texts both have nineteen entries paired by index: the gas name, then a
                // label and a value for each of the nine fields.
                for (int i = 0; i < views.length; i++) {
                    ((TextView) convertView.findViewById(views[i])).setText(texts[i]);
                }

            }
            return convertView;
        }
    }
}
