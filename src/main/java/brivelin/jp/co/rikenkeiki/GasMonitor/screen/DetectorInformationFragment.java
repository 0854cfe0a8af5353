/*
 * Shows a read-only table of five detector properties, each label paired with a value that is
 * filled in by a chain of BLE read commands. onStart redraws the table from the stored values and
 * sends the first command, "RC". Each commandXXRead handler stores its reply in listDataset and
 * sends the next command in the order RC, IN, VP, VN, HN. The last handler redraws the list on the
 * UI thread and re-enables screen transitions, which sendCommandAccesstoRead disabled before the
 * first send. The button opens the bump/calibration history screen, and onStop records this
 * screen's tag through the shared APPClass.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

/**
 * デバイス情報画面
 */
public class DetectorInformationFragment extends Fragment
        implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView; listInit and onResume look up child views through it, so
     * they must run after onCreateView.
     */
    private View contenerView;
    //COMMAND送信、BLE関連のクラス
    public APPClass mAppclass;

    /**
     * Values shown in the table, indexed in the same order as the labels in listInit: 0 from RC, 1
     * from IN, 2 from VP, 3 from VN, 4 from HN. It starts as blank placeholders, and it keeps the
     * last values read for as long as this instance lives.
     */
    private String[] listDataset = {
            " "," "," "," "," "
    };
    /**
     * インスタンス生成
     * @return 生成したインスタンスを返す
     */
    public static DetectorInformationFragment newInstance() {
        // The Bundle is empty, so no arguments are passed to the fragment.
        Bundle args = new Bundle();

        DetectorInformationFragment fragment = new DetectorInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 　フラグメントがactivityに関連付けられるときに呼ばれるメソッド
     * @param context activityがわたってくる
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * フラグメントがactivityから切り離されるとき
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * フラグメントのコンテンツを生成するメソッド
     * @param inflater コンテンツを生成するクラスからコンテンツの取り出しに使用
     * @param container コンテンツを包んでいるクラス
     * @param savedInstanceState 復帰時に必要な保存データ
     * @return フラグメントとして使用するコンテンツをviewとしてかえす
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_detectorinformation, container, false);
        // Casts the host activity to APPMainTOPActivity, so the fragment only works inside that
        // activity. onStart relies on mAppclass being set here.
        mAppclass = ((APPMainTOPActivity) getActivity()).appClass;
        return contenerView;
    }

    /**
     * コンテンツがおかれているActivityの
     * OnResumeが発行されるとこの関数も発行される。
     */
    @Override
    public void onResume() {
        super.onResume();
        // The click listener is attached again on every resume. It is looked up from contenerView,
        // so it targets the current layout.
        Button bumpCalibration = contenerView.findViewById(R.id.bumpcalibrationButton);
        bumpCalibration.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the list first, so the previous values (or blanks) appear at once while the new
        // reads are pending.
        listInit();
        // Starts the read chain; each later command is sent from the completion handler of the one
        // before.
        sendCommandAccesstoRead("RC",
                new String[]{});

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // After the base call, stores this screen's parent tag as the name of the previous
        // fragment.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.DETECTORINFO.getTagName());
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces whatever is in the shared container with the history screen and adds it to the
        // back stack, so Back returns here.
        ft.replace(R.id.contener,
                BumpCalibrationHistotyFragment.newInstance(),
                ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
        ft.addToBackStack(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
        ft.commit();
        // Runs the committed transaction right away instead of waiting for the next main-loop
        // pass.
        fm.executePendingTransactions();
    }

    /**
     * Public hook used by commandHNRead to rebuild the list from listDataset.
     */
    public void invalideteViewSet(){
        listInit();
    }

    /**
     * Creates a new adapter on every call instead of updating the old one, so each call redraws
     * the table in full.
     */
    private void listInit(){
        ArrayList<DetectorInformarionList> DetectorInfoList;
        DetectorInfoList = new ArrayList<>();
        ListView extensionSensorList;
        String[] InfoStr = {
                getActivity().getString(R.string.型式),
                getActivity().getString(R.string.シリアルNo),
                getActivity().getString(R.string.ファームウェアVer),
                getActivity().getString(R.string.Bluetoothver),
                getActivity().getString(R.string.製造番号)
        };

        // Position i in the label array reads listDataset[i], so the two arrays must stay the same
        // length (five each). A sixth label would index past the end of listDataset.
        int index = 0;

        for(String infoStr: InfoStr){
            DetectorInfoList.add(new DetectorInformarionList(
                    infoStr,
                    listDataset[index]
            ));
            index++;
        }
        extensionSensorList =
                (ListView) contenerView.findViewById(R.id.detecterinfoListView);
        DetectorListAdapter detectorListAdapter
                = new DetectorListAdapter(getActivity(),
                R.layout.deviceinfolist,DetectorInfoList);
        extensionSensorList.setAdapter(detectorListAdapter);


    }

    /**
     * Row adapter that writes each item's label and value into two TextViews and alternates the
     * row background.
     */
    class DetectorListAdapter extends ArrayAdapter<DetectorInformarionList> {

        private int mResource;
        private ArrayList<DetectorInformarionList> mItems;
        private LayoutInflater mInflater;

        DetectorListAdapter(@NonNull Context context, @LayoutRes int resource, ArrayList<DetectorInformarionList> items) {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View resultView = convertView;
            // A recycled row view is reused as it is; only a new row is inflated.
            if (convertView == null)
            {
                // LayoutInflaterにより、mResourceのXMLリソースの内容から行のViewを生成しています。
                resultView = mInflater.inflate(mResource, null);
            }

            // Text and background are set on every call, because a recycled view still holds the
            // data of its earlier row.
            DetectorInformarionList item = mItems.get(position);

            TextView infoText = (TextView) resultView.findViewById(R.id.deviceinfolabel);
            infoText.setText(item.getInformationLabel());
            infoText = resultView.findViewById(R.id.deviceinfovaluelabel);
            infoText.setText(item.getValuelabel());

            // Even positions 0, 2 and 4 get nomalListColor01; odd positions 1 and 3 get
            // nomalListColor02.
            if (position % 2 == 0){
                resultView.setBackgroundResource(R.color.nomalListColor01);
            }
            else {
                resultView.setBackgroundResource(R.color.nomalListColor02);
            }
            return resultView;
        }
    }

    /**
     * Immutable pair of one row's label and value.
     */
    class DetectorInformarionList{
        private String informationLabel;
        private String valuelabel;

        DetectorInformarionList(String informationLabel, String valuelabel)
        {
            this.informationLabel = informationLabel;
            this.valuelabel = valuelabel;
        }
        String getInformationLabel() { return informationLabel; }
        String getValuelabel() { return valuelabel; }
    }


    //　コマンド関連
    private void sendCommandAccesstoRead(String commandStr, String[] parameterStr ) {
        // A read is sent only when the BLE connection, its GATT server and dataCommand all exist.
        // Otherwise nothing is sent, no later handler is triggered, and the chain stops without
        // any message.
        if (mAppclass.bleConnection != null) {
            if (mAppclass.bleConnection.mGattServerCall != null
                    && mAppclass.dataCommand != null) {
                //送信可能ならコマンド送信
                Utillty.statusNotransition(getActivity());
                // Transitions were blocked just before this call; they stay blocked until the HN
                // handler finishes, unless the send fails at once.
                mAppclass.dataCommand.createDataCheck(
                        commandStr,
                        "R",
                        parameterStr,
                        true);
                // If the send did not go out, transitions are allowed again at once so the screen
                // is not left locked.
                if( mAppclass.dataCommand.isSendStatus() == false){
                    //送信不可
                    Utillty.statusTransitionPossible(getActivity());
                }

            }
        }
    }

    //　コマンドコンプリート時の処理
    public void commandRCRead(String dataStr){
        // Each handler fills one slot and then requests the next value; only the final handler
        // touches the UI.
        listDataset[0] = dataStr;
        sendCommandAccesstoRead("IN",
                new String[]{});
    }
    public void commandINRead(String dataStr){
        // The IN and HN replies pass through Utillty.valueNotationChange before they are stored;
        // the RC, VP and VN replies are stored as received.
        listDataset[1] = Utillty.valueNotationChange(dataStr);
        sendCommandAccesstoRead("VP",
                new String[]{});
    }
    public void commandVPRead(String dataStr){
        listDataset[2] = dataStr;
        sendCommandAccesstoRead("VN",
                new String[]{});
    }
    public void commandVNRead(String dataStr){
        listDataset[3] = dataStr;
        sendCommandAccesstoRead("HN",
                new String[]{});
    }
    public void commandHNRead(String dataStr){

        listDataset[4] = Utillty.valueNotationChange(dataStr);
        // Posts the redraw and the unlock to the UI thread, so they run there whichever thread
        // delivers the HN reply.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalideteViewSet();
                Utillty.statusTransitionPossible(getActivity());
            }
        });
    }

}
