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
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.IntervalTrendData;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unchecked")
public class IntervalTrendDetailsFragment extends Fragment {

    private View contenerView;
    private ListView intervalTrend;

    /**
     * This is static, so one array is shared by every instance and overwritten by each call to
     * initView.
     */
    private static String[] intervalTrendDatas;
    private View header;
    private View footer;
    private int footerNum = 0;

    public IntervalTrendDetailsFragment() { /* nullContructors*/}

    public static IntervalTrendDetailsFragment newInstance(String[] trendDatas) {
        Bundle args = new Bundle();
        args.putStringArray("trendDatas", trendDatas);
        IntervalTrendDetailsFragment fragment = new IntervalTrendDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* Activity 紐づけ時にcall */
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
        contenerView = inflater.inflate(R.layout.fragment_intrvaltrenddetails, container,false);
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on each resume from the arguments bundle.
        initView();
        ((APPMainTOPActivity)this.getActivity()).setMenuData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume adds the header and footer again through initView. Removing them here keeps
        // them from piling up on each pause and resume cycle.
        intervalTrend.removeHeaderView(header);
        intervalTrend.removeFooterView(footer);
        intervalTrend = null;
        ((APPMainTOPActivity)this.getActivity()).setMenuData();
    }

    @SuppressLint("InflateParams")
    private void initView(){
        IntervalTrendDetailsFragment.intervalTrendDatas = getArguments().getStringArray("trendDatas");
        // Indices 7 to 13 (the end index is exclusive, so 7 values) are the header fields: name,
        // period "start~end", serial, station ID, user ID, data count and interval in seconds.
        header = headerView(Arrays.copyOfRange(intervalTrendDatas, 7, 14));
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer_nomalspace,null);
        ArrayList<IntervalTrendData> intervalTrendDatas = new ArrayList<>();
        // There are five gas blocks of 11 fields each, starting at 15, 27, 39, 51 and 63, with a
        // stride of 12. The array must therefore hold at least 74 entries. Within a block: 0 is
        // the name, 1 the average, 2 the max, 3 the max time, 4 the min, 5 the min time, 7
        // WARNING, 8 ALARM, 9 STEL and 10 TWA. Field 6 is not shown.
        String [][] gasTrendBlocks =
                {Arrays.copyOfRange(IntervalTrendDetailsFragment.intervalTrendDatas, 15,26),
                        Arrays.copyOfRange(IntervalTrendDetailsFragment.intervalTrendDatas, 27,38),
                        Arrays.copyOfRange(IntervalTrendDetailsFragment.intervalTrendDatas, 39,50),
                        Arrays.copyOfRange(IntervalTrendDetailsFragment.intervalTrendDatas, 51,62),
                        Arrays.copyOfRange(IntervalTrendDetailsFragment.intervalTrendDatas, 63,74)};

        for(String[] el : gasTrendBlocks){
            IntervalTrendData iTrendData = new IntervalTrendData(el[0].trim().replaceAll(" ",""),
                    getActivity().getString(R.string.平均値),el[1],
                    getActivity().getString(R.string.最大値),el[2],
                    getActivity().getString(R.string.最大値日時),el[3],
                    getActivity().getString(R.string.最小値),el[4],
                    getActivity().getString(R.string.最小値日時),el[5],
                    getActivity().getString(R.string.WARNING),el[7],
                    getActivity().getString(R.string.ALARM),el[8],
                    getActivity().getString(R.string.STEL),el[9],
                    getActivity().getString(R.string.TWA),el[10]);
            intervalTrendDatas.add(iTrendData);
        }
        // With five gas blocks this gives 5 + 1 = 6.
        footerNum = intervalTrendDatas.size() + 1; /*footer分を足してあげる*/
        intervalTrend = (ListView)contenerView.findViewById(R.id.intervalTrendList);
        intervalTrend.addHeaderView(header);
        intervalTrend.addFooterView(footer);
        IntervalTrendListAdapter gTA = new IntervalTrendListAdapter(getActivity(), R.layout.includetrendlistdata, intervalTrendDatas);
        intervalTrend.setAdapter(gTA);
    }

    private View headerView(String[] headerDates){
        View headerRoot;
        ArrayList <String[]> mHeaderData = new ArrayList<>();
        // The period must contain "~". It is shown across two lines, e.g. "A~B" becomes "A~" then
        // "B".
        String[] getDtaeTime = headerDates[1].split("~");

        mHeaderData.add(new String[]{getActivity().getString(R.string.名前記号有り), headerDates[0]});
        mHeaderData.add(new String[]{getActivity().getString(R.string.測定日時), getDtaeTime[0] + "~" + "\n" + getDtaeTime[1]});
        mHeaderData.add(new String[]{getActivity().getString(R.string.シリアルNo), headerDates[2]});
        mHeaderData.add(new String[]{getActivity().getString(R.string.ステーションID), headerDates[3]});
        mHeaderData.add(new String[]{getActivity().getString(R.string.ユーザーID), headerDates[4]});
        mHeaderData.add(new String[]{getActivity().getString(R.string.データ数), headerDates[5]});
        mHeaderData.add(new String[]{getActivity().getString(R.string.測定間隔秒), headerDates[6]});

        headerRoot = getActivity().getLayoutInflater().inflate(R.layout.includeintervaltrendheaderdata,null);
        int [][] ids = {{R.id.trendheadNameLabel,R.id.trendheadNamevalue},
                        {R.id.trendheadAlarmTimeLabel,R.id.trendheadAlarmTimevalue},
                        {R.id.trendheadSerialLabel,R.id.trendheadSerialvalue},
                        {R.id.trendheadStationIDLabel,R.id.trendheadStationIDvalue},
                        {R.id.trendheadUserIDLabel,R.id.trendheadUserIDvalue},
                        {R.id.trendheadDataCountLabel,R.id.trendheadDataCountvalue},
                        {R.id.trendheadsokuteiLabel,R.id.trendheadsokuteivalue}};

        // mHeaderData and ids are matched by index. Both hold seven rows in the same order, label
        // first and value second.
        for(int i = 0 ; i < mHeaderData.size(); i++){
            String[] data = mHeaderData.get(i);
            TextView headerName =  headerRoot.findViewById(ids[i][0]);
            headerName.setText(data[0]);
            TextView headerValue =  headerRoot.findViewById(ids[i][1]);
            headerValue.setText(data[1]);
        }

        return headerRoot;
    }
    class IntervalTrendListAdapter extends ArrayAdapter<IntervalTrendData> {

        private int mResource;
        private ArrayList<IntervalTrendData> mItems;
        private LayoutInflater mInflater;

        IntervalTrendListAdapter(@NonNull Context context, int resource, ArrayList<IntervalTrendData> items) {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v;
            if (convertView != null) {
                v = convertView;
            }else{
                v = mInflater.inflate(mResource, null);
            }
            // The row whose adapter position equals footerNum is left unfilled.
            if(position != footerNum){
                IntervalTrendData intervalTrendData = mItems.get(position);
                int [] listViewId = new int[]{R.id.tredGasName,
                                                R.id.trendlistheikinLabel,R.id.trendlistheikinValue,
                                                R.id.trendlistMaxLabel,R.id.trendlistMaxValue,R.id.trendlistMaxDataTimeLabel,R.id.trendlistMaxDataTimeValue,
                                                R.id.trendlistMinLabel,R.id.trendlistMinValue,R.id.trendlistMinDataTimeLabel,R.id.trendlistMinDataTimeValue,
                                                R.id.trendlistWarningLabel,R.id.trendlistWarningValue,
                                                R.id.trendlistAlarmLabel,R.id.trendlistAlarmValue,
                                                R.id.trendlistSTELabel,R.id.trendlistSTELValue,
                                                R.id.trendlistTWALabel,R.id.trendlistTWAValue};

                String[] viewDatas = new String[]{intervalTrendData.getTrendGasName(),
                        intervalTrendData.getHeikinLabel(),intervalTrendData.getHeikinValue(),
                        intervalTrendData.getMaxDataLabel(),intervalTrendData.getMaxDataValue(),
                        intervalTrendData.getMaxDataTimeLabel(),intervalTrendData.getMaxDataTimeValue(),
                        intervalTrendData.getMinDataLabel(),intervalTrendData.getMinDataValue(),
                        intervalTrendData.getMinDataTimeLabel(),intervalTrendData.getMinDataTimeValue(),
                        intervalTrendData.getWarningLabel(),intervalTrendData.getWarningValue(),
                        intervalTrendData.getAlarmLabel(),intervalTrendData.getAlarmValue(),
                        intervalTrendData.getStelLabel(),intervalTrendData.getStelValue(),
                        intervalTrendData.getTwaLabel(),intervalTrendData.getTwaValue()};

                // listViewId and viewDatas are parallel arrays of 19 entries. Each view gets the
                // text at the same index.
                for(int i = 0; i < listViewId.length; i ++){
                    final TextView setData = v.findViewById(listViewId[i]);
                    setData.setText(viewDatas[i]);
                }
            }
            return v;
        }
    }

}
