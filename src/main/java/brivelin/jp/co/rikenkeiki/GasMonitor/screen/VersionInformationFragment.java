/*
 * Shows a six-row list of device and app details (model, serial number, app version, date, a
 * license entry and company name), and opens a license screen when the license row is tapped.
 * onCreateView loads the fixed strings and sends an "IN" read command through the shared app
 * object taken from the host activity. commandINRead stores its reply and chains an "RC" read, and
 * commandRCRead stores that reply, refills the rows on the UI thread and calls
 * Utillty.statusTransitionPossible. Until those replies are stored, the model and serial rows show
 * "----". onStop records this screen's tag as the previous fragment in the shared app object.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class VersionInformationFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Inflated in onCreateView; initView looks up the list inside it, so the list can only be
     * built after onCreateView has run.
     */
    private View contentView;
    /**
     * Set in onCreateView before the first command is sent, because sendCommandAccesstoRead reads
     * the connection and command objects from it.
     */
    private APPClass mAppclass;
    private ListView versionInfoListView;
    private String appVersionText = "";
    /**
     * Serial number row value; it keeps "----" until commandINRead stores a reply.
     */
    private String mINCommandData = "----";
    /**
     * Model row value; it keeps "----" until commandRCRead stores a reply.
     */
    private String mRCCommandData = "----";
    private String dateLabel = "";
    private String companyName = "Sample Instruments Inc.";

    /**
     * The adapter holds this same list object, so clearing and refilling it in initView or
     * listInvalideteViews changes what the rows show.
     */
    private ArrayList<String[]> versionList = new ArrayList<>();

    public VersionInformationFragment() {
        // Required empty public constructor
    }

    public static VersionInformationFragment newInstance() {

        Bundle args = new Bundle();

        VersionInformationFragment fragment = new VersionInformationFragment();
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
        contentView = inflater.inflate(R.layout.fragment_versioninformation,container,false);
        // The cast requires the host to be an APPMainTOPActivity; any other host throws
        // ClassCastException here.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        this.companyName = getActivity().getString(R.string.理研計器株式会社);
        // Starts the IN then RC read chain; the results come back through commandINRead and
        // commandRCRead.
        sendCommandAccesstoRead("IN",new String[]{});
        // App name and build version are joined with no separator between them.
        this.appVersionText = getActivity().getString(R.string.app_name) + getActivity().getString(R.string.buildVersion);
        this.dateLabel = getActivity().getString(R.string.buildDate);
        return contentView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is rebuilt from whatever command replies have been
        // stored by then.
        initView();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.APPINFO.getTagName());
    }
    /*-------------
     * init views
     *-------------*/
    private void initView(){
        // Clearing first keeps repeated onStart calls from piling up duplicate rows.
        versionList.clear();
        // Row order is fixed here and in listInvalideteViews; position decides each row's
        // background colour in the adapter.
        versionList.add(new String[]{getActivity().getString(R.string.型式),mRCCommandData});
        versionList.add(new String[]{getActivity().getString(R.string.シリアルNo),mINCommandData});
        versionList.add(new String[]{getActivity().getString(R.string.アプリケーションVer),this.appVersionText});
        versionList.add(new String[]{getActivity().getString(R.string.日付),dateLabel});
        versionList.add(new String[]{getActivity().getString(R.string.ライセンス情報),""});
        versionList.add(new String[]{getActivity().getString(R.string.企業名),this.companyName});

        versionInfoListView = (ListView) contentView.findViewById(R.id.versionInfoList);
        VersionInfoListAdapter adapter = new VersionInfoListAdapter(getActivity(),R.layout.row_versionlist,this.versionList);
        versionInfoListView.setAdapter(adapter);
        versionInfoListView.setOnItemClickListener(this);
    }

    /*-------------
     * view listener
     *-------------*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is matched by its displayed category text rather than its position.
        String clickData = ((TextView)view.findViewById(R.id.rowlistversioncategory)).getText().toString();
        if(clickData.equals(getActivity().getString(R.string.ライセンス情報))){
            //License Information Fragment
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces whatever is in the contener view with the license screen and tags it so it
            // can be found by that tag.
            fragmentTransaction.replace(R.id.contener, LicenseInformationFragment.newInstance(), ScreenTAG.TAGCHILD.LICENSEINFO.getTagChildName());
            //FragmentTransactionを履歴に追加
            fragmentTransaction.addToBackStack(ScreenTAG.TAGCHILD.LICENSEINFO.getTagChildName());
            // Fragmentの追加
            fragmentTransaction.commit();
            // Runs the committed transaction now instead of leaving it queued for later.
            fragmentManager.executePendingTransactions();
        }
    }
/*---------------------
* Communication Process
 *-----------------------*/
    private void sendCommandAccesstoRead(String commandname,String [] data){
        // Nothing is sent unless the connection, its mGattServerCall and dataCommand are all
        // non-null; in that case the chain stops and the device rows keep their current values.
        if(mAppclass.bleConnection != null) {
            if ((mAppclass.bleConnection.mGattServerCall != null) && (mAppclass.dataCommand != null)) {
                // statusNotransition is called before sending; if isSendStatus is false
                // afterwards, statusTransitionPossible is called at once, otherwise it is left to
                // commandRCRead at the end of the chain.
                Utillty.statusNotransition(getActivity());
                mAppclass.dataCommand.createDataCheck(commandname, "R", data, true);
                if(!mAppclass.dataCommand.isSendStatus()) {
                    Utillty.statusTransitionPossible(getActivity());
                }
            }
        }
    }
    public void commandINRead(String retData) {
        // The IN reply passes through valueNotationChange before storage, while the RC reply is
        // stored unchanged.
        mINCommandData = Utillty.valueNotationChange(retData);
        // The RC read is only requested once the IN reply has arrived, so the two commands go out
        // one after the other.
        sendCommandAccesstoRead("RC",new String[]{});
    }
    public void commandRCRead(String retData) {
        mRCCommandData = retData;
        listInvalideteViews();
        Utillty.statusTransitionPossible(getActivity());
    }
    private void listInvalideteViews(){
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the list and its views are changed on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                versionList.clear();
                versionList.add(new String[]{getActivity().getString(R.string.型式),mRCCommandData});
                versionList.add(new String[]{getActivity().getString(R.string.シリアルNo),mINCommandData});
                versionList.add(new String[]{getActivity().getString(R.string.アプリケーションVer),appVersionText});
                versionList.add(new String[]{getActivity().getString(R.string.日付),dateLabel});
                // The license row gets "License show" here but "" in initView; the adapter hides
                // the value view for this row either way.
                versionList.add(new String[]{getActivity().getString(R.string.ライセンス情報),"License show"});
                versionList.add(new String[]{getActivity().getString(R.string.企業名),companyName});
                // Redraws the visible rows, which read the refilled list again through getView;
                // the row count stays at six.
                versionInfoListView.invalidateViews();
            }
        });
    }
    /*---------------------
     * Customize Class
     *-----------------------*/
    class VersionInfoListAdapter extends ArrayAdapter<String[]> {
        private LayoutInflater mInflater;
        private int mResource;
        /**
         * The same list object as versionList, so getView always reads the latest rows.
         */
        private ArrayList<String[]> mItems;
        VersionInfoListAdapter(@NonNull Context context, int resource, ArrayList<String[]> items) {
            super(context, resource,items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row may come from the license entry, so every visibility below is reset
            // rather than assumed.
            if(convertView == null){
                convertView = mInflater.inflate(mResource,null);
            }
            String[] item = mItems.get(position);
            ((TextView)convertView.findViewById(R.id.rowlistversioncategory)).setText(item[0]);
            TextView valueView = ((TextView)convertView.findViewById(R.id.rowlistversionValue));
            valueView.setText(item[1]);
            valueView.setVisibility(View.VISIBLE);
            ImageView licenseNextView = (ImageView)convertView.findViewById(R.id.versionLicenseNext);
            licenseNextView.setVisibility(View.GONE);
            // The license row is found by its category text; it shows the arrow image and hides
            // its value text.
            if(item[0].equals(getString(R.string.ライセンス情報))) {
                licenseNextView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);
            }
            // Rows alternate colours: positions 0, 2 and 4 get nomalListColor01, and 1, 3 and 5
            // get nomalListColor02.
            if(position % 2 == 0){
                convertView.setBackgroundResource(R.color.nomalListColor01);
            }else{
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }
    }
}
