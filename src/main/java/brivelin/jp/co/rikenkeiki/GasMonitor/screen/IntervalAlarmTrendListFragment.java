/*
 * Shows a table of trend records handed over as a list of string arrays, where entry 0 is a header
 * row and every later entry is one data row. newInstance stores the list and the trend type name
 * as fragment arguments, and onCreateView reads them back. Each onResume rebuilds the row list
 * through listInit and updateList and binds a new adapter. Tapping a row only records its position
 * and redraws. The details button then opens a detail fragment for that row, which is one index
 * further on in the source list because of the header.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG.TAGCHILD;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.IntervalAlarmData;

import java.util.ArrayList;

/**
 * The unchecked cast in onCreateView, which restores the serialized row list, is what this
 * suppression covers.
 */
@SuppressWarnings("unchecked")
public class IntervalAlarmTrendListFragment extends Fragment implements View.OnClickListener , AdapterView.OnItemClickListener{
    /**
     * Root view inflated in onCreateView; onResume and listInit look their widgets up in it.
     */
    private View contenerView;
    /**
     * List position of the highlighted row, or -1 while nothing has been tapped; it is kept across
     * onResume.
     */
    private int clickListPosition = -1;

    private ArrayList<IntervalAlarmData> intervalAlarmDatalist;
    private ListView intervalAlarmTrendListView;
    /**
     * Header array at index 0, data rows from index 1; the empty default is replaced in
     * onCreateView.
     */
    private ArrayList<String[]> trendValidDataS = new ArrayList<>();

    private String trendTypeName;

    /**
     * One row per header column (five in all), each holding the ids of the label, value and
     * sub-label views.
     */
    private final int[][] idTableHeader = {{R.id.intervalheadLabel1,R.id.intervalheadvalueLabel1,R.id.intervalheadsubLabel1},
            {R.id.intervalheadLabel2,R.id.intervalheadvalueLabel2,R.id.intervalheadsubLabel2},
            {R.id.intervalheadLabel3,R.id.intervalheadvalueLabel3,R.id.intervalheadsubLabel3},
            {R.id.intervalheadLabel4,R.id.intervalheadvalueLabel4,R.id.intervalheadsubLabel4},
            {R.id.intervalheadLabel5,R.id.intervalheadvalueLabel5,R.id.intervalheadsubLabel5}};

    private TextView [] headerData1 = new TextView[3];
    private TextView [] headerData2 = new TextView[3];
    private TextView [] headerData3 = new TextView[3];
    private TextView [] headerData4 = new TextView[3];
    private TextView [] headerData5 = new TextView[3];

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel through the Bundle set in newInstance.
     */
    public IntervalAlarmTrendListFragment() {/*nullContructer*/
    }

    public static IntervalAlarmTrendListFragment newInstance(String getTrendTypeName, ArrayList<String[]> trendUnitList) {
        Bundle args = new Bundle();
        args.putSerializable("trendUnitList", trendUnitList);
        IntervalAlarmTrendListFragment fragment = new IntervalAlarmTrendListFragment();
        args.putString("TrendType", getTrendTypeName);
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
        contenerView = inflater.inflate(R.layout.fragment_intervalalarmtrendlist, container,false);
        // The key comes from a string resource, so that resource must hold the same text as the
        // literal "TrendType" written in newInstance.
        trendTypeName = this.getArguments().getString(this.getActivity().getString(R.string.TrendType));
        trendValidDataS = (ArrayList<String[]>) this.getArguments().getSerializable("trendUnitList");
        ((TextView)contenerView.findViewById(R.id.intervalAlarmtrendtitle)).setText(trendTypeName);
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        intervalAlarmDatalist = new ArrayList<>();
        // The row list is recreated here, so listInit must run after it; updateList clears and
        // refills it.
        this.listInit();
        ((Button)contenerView.findViewById(R.id.interavlAlarmDetails)).setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Until a row has been tapped, the button does nothing.
        if(clickListPosition != -1){
            FragmentManager nextFrag = getFragmentManager();
            FragmentTransaction transaction = nextFrag.beginTransaction();
            if(trendTypeName.equals(getString(R.string.インターバルトレンド))){
                IntervalTrendDetailsFragment intervalAlarmDetails =
                        IntervalTrendDetailsFragment.newInstance(trendValidDataS.get(clickListPosition + 1));
                transaction.replace(R.id.contener, intervalAlarmDetails, TAGCHILD.INTERVALTRENDDETAILS.getTagChildName());
                transaction.addToBackStack(TAGCHILD.INTERVALTRENDDETAILS.getTagChildName());
            }else{
                AlarmTrendDetailFragment alarmTrendDetails =
                        AlarmTrendDetailFragment.newInstance(trendValidDataS.get(clickListPosition + 1));
                transaction.replace(R.id.contener, alarmTrendDetails, TAGCHILD.ALARMTRENDDETAILS.getTagChildName());
                transaction.addToBackStack(TAGCHILD.ALARMTRENDDETAILS.getTagChildName());
            }
            transaction.commit();
            // Runs the replace right away instead of leaving it queued for later.
            nextFrag.executePendingTransactions();
        }
    }

    /**
     * updateList has to fill intervalAlarmDatalist before the adapter is built on it.
     */
    private void listInit(){
        this.updateList();
        intervalAlarmTrendListView = (ListView) this.contenerView.findViewById(R.id.intervalListId);
        IntervalAlarmTrendListAdapter adp = new IntervalAlarmTrendListAdapter(getActivity(), R.layout.row_intervaltrendlayout, intervalAlarmDatalist);
        intervalAlarmTrendListView.setAdapter(adp);
        intervalAlarmTrendListView.setOnItemClickListener(this);
    }

    private void updateList(){
        String[] trendSet;
        intervalAlarmDatalist.clear();
        // With an empty source list, the headers are left untouched and the table stays empty.
        if(trendValidDataS.size() > 0 ){
            String[] header = trendValidDataS.get(0);
            // Each header cell must split into at least three comma-separated parts, or the loop
            // below runs past the end of the array.
            String[] header1 = header[1].split(",",0);
            String[] header2 = header[2].split(",",0);
            String[] header3 = header[3].split(",",0);
            String[] header4 = header[4].split(",",0);
            String[] header5 = header[5].split(",",0);
            for(int j = 0; j < 3; j++){
                // These views are found through the activity, not through contenerView.
                headerData1[j] = (TextView)getActivity().findViewById(idTableHeader[0][j]);
                headerData2[j] = (TextView)getActivity().findViewById(idTableHeader[1][j]);
                headerData3[j] = (TextView)getActivity().findViewById(idTableHeader[2][j]);
                headerData4[j] = (TextView)getActivity().findViewById(idTableHeader[3][j]);
                headerData5[j] = (TextView)getActivity().findViewById(idTableHeader[4][j]);
                // Parts are trimmed and have every space removed, so " O2 , 20.9 , vol " gives
                // "O2", "20.9" and "vol".
                headerData1[j].setText(header1[j].trim().replaceAll(" ",""));
                headerData2[j].setText(header2[j].trim().replaceAll(" ",""));
                headerData3[j].setText(header3[j].trim().replaceAll(" ",""));
                headerData4[j].setText(header4[j].trim().replaceAll(" ",""));
                headerData5[j].setText(header5[j].trim().replaceAll(" ",""));
            }
            for(int i = 1; i < trendValidDataS.size(); i++ ){
                trendSet = trendValidDataS.get(i);
                // The first cell must contain a space separating the date from the time; with no
                // space, index 1 does not exist.
                String[] getDateType = trendSet[0].split(" ",0);
                IntervalAlarmData intervalAlarmData;
                // Alarm trend cells are shown as given, while every other trend type keeps only
                // the part after the last slash.
                if(trendTypeName.equals(getString(R.string.アラームトレンド))){
                    intervalAlarmData = new IntervalAlarmData(getDateType[0], getDateType[1],trendSet[1], trendSet[2], trendSet[3], trendSet[4], trendSet[5]);
                }else{
                    intervalAlarmData = new IntervalAlarmData(getDateType[0], getDateType[1],checkDatasView(trendSet[1]), checkDatasView(trendSet[2]), checkDatasView(trendSet[3]), checkDatasView(trendSet[4]), checkDatasView(trendSet[5]));
                }
                intervalAlarmDatalist.add(intervalAlarmData);
            }
        }
    }

    /**
     * Returns the text after the last "/", so "A/12.5" gives "12.5" and "7" stays "7"; the markers
     * "---" and a single space are returned unchanged.
     */
    private String checkDatasView(String strVal){
        if(!strVal.equals("---") && !strVal.equals(" ")){
            String view[] = strVal.split("/");
            return view[view.length - 1];
        }
        return strVal;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the position is stored; invalidateViews makes getView redraw every row with the new
        // highlight.
        clickListPosition = position;
        intervalAlarmTrendListView.invalidateViews();
    }
    /**
     * Binds each IntervalAlarmData to one row showing date, time and five values, and colours each
     * value cell by its text.
     */
    class IntervalAlarmTrendListAdapter extends ArrayAdapter<IntervalAlarmData> {

        private int mResource;
        private ArrayList<IntervalAlarmData> mItems;
        private LayoutInflater mInflater;

        IntervalAlarmTrendListAdapter(@NonNull Context context, int resource, ArrayList<IntervalAlarmData> items) {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v;
            // Recycled rows still carry the previous styling, so each branch below sets both the
            // background and the text colour again.
            if (convertView != null) {
                v = convertView;
            } else {
                v = mInflater.inflate(mResource, null);
            }
            IntervalAlarmData intervalAlarmData = mItems.get(position);
            ((TextView) v.findViewById(R.id.rowintervalListDate)).setText(intervalAlarmData.getValueDate());
            ((TextView) v.findViewById(R.id.rowintervalListTime)).setText(intervalAlarmData.getValueTime());
            TextView value1 = v.findViewById(R.id.rowintervalListValue1);
            value1.setText(intervalAlarmData.getIntervalDataType1());
            TextView value2 = v.findViewById(R.id.rowintervalListValue2);
            value2.setText(intervalAlarmData.getInterbalDateType2());
            TextView value3 = v.findViewById(R.id.rowintervalListValue3);
            value3.setText(intervalAlarmData.getIntervalDateType3());
            TextView value4 = v.findViewById(R.id.rowintervalListValue4);
            value4.setText(intervalAlarmData.getIntervalDataType4());
            TextView value5 = v.findViewById(R.id.rowintervalListValue5);
            value5.setText(intervalAlarmData.getIntervaldataType5());
            // Rows alternate between two list colours: even positions use the first, odd positions
            // the second.
            if(position % 2 == 0){
                v.setBackgroundResource(R.color.nomalListColor01);
            }else{
                v.setBackgroundResource(R.color.nomalListColor02);
            }
            // When checkColer gives anything other than -1, that value becomes the cell's
            // background resource with white text; otherwise the background is cleared and the
            // text is black.
            for(TextView el : new TextView[]{value1, value2, value3, value4,value5}) {
                if(Utillty.checkColer(el.getText().toString()) != -1){
                    el.setBackgroundResource(Utillty.checkColer(el.getText().toString()));
                    el.setTextColor(Color.WHITE);
                }else{
                    el.setBackground(null);
                    el.setTextColor(Color.BLACK);
                }

            }
            // The selected row overrides the colouring above: it gets the choose colour, black
            // text and fully transparent cell backgrounds.
            if(clickListPosition == position){
                v.setBackgroundResource(R.color.intervalAlarmChooseColor);
                value1.setTextColor(Color.BLACK);
                value2.setTextColor(Color.BLACK);
                value3.setTextColor(Color.BLACK);
                value4.setTextColor(Color.BLACK);
                value5.setTextColor(Color.BLACK);
                value1.setBackgroundColor(Color.argb(0, 255, 255, 255));
                value2.setBackgroundColor(Color.argb(0, 255, 255, 255));
                value3.setBackgroundColor(Color.argb(0, 255, 255, 255));
                value4.setBackgroundColor(Color.argb(0, 255, 255, 255));
                value5.setBackgroundColor(Color.argb(0, 255, 255, 255));
            }
            return v;
        }
    }
}
