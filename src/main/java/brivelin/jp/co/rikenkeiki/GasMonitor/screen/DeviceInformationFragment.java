/*
 * Shows a five-row table of details read from the connected gas detector and opens the bump
 * calibration history screen. On every start it redraws the table from listDataset, clears the
 * stored command history and queues a read of RC. As commandRCRead and the other handlers are
 * called with each reply, the value goes into its row and the next read is queued, in the fixed
 * order RC, IN, VP, VN, HN. The HN handler then redraws the table. listDataset is shared by these
 * handlers and listInit, so rows keep their last values until they are overwritten.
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
 * ガス検知器に接続時機器情報画面表示フラグメント
 */

public class DeviceInformationFragment extends Fragment implements View.OnClickListener {


    /**
     * フラグメントの生成インスタンス
     */
    public static DeviceInformationFragment newInstance() {
        Bundle args = new Bundle();
        DeviceInformationFragment fragment = new DeviceInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 画面コンポーネントオブジェクト
     */
    private View contenerView;

    /**
     * アプリケーションクラス
     */
    public APPClass mAppclass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The host activity must be an APPMainTOPActivity, or the cast throws ClassCastException; its
     * appClass is cached here for onStart and the command handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_devicinformation, container, false);
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The table first shows whatever listDataset holds (single blanks on the first start), and
     * then the read chain refills it. sendCommandAccesstoRead queues a read only when
     * bleConnection, its mGattServerCall and dataCommand are all set; otherwise no RC read is
     * queued and the rows stay as they were.
     */
    @Override
    public void onStart() {
        super.onStart();
        listInit();
        ( (Button) contenerView.findViewById(R.id.bumpcalibrationButton)).setOnClickListener(this);
        // 表示用コマンド履歴削除
        try
        {
            // dataCommand may be null when no device is attached; the NullPointerException is
            // caught so the screen still opens, and the send below is then skipped by its own null
            // checks.
            mAppclass.dataCommand.removebeforeData();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        //  指定したコマンドの読み出し要求を行う
        sendCommandAccesstoRead("RC", new String[0] );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Records this screen's child tag as the previous screen name in the shared application
        // object.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
    }


    /**
     * リスト表示のContent(機器情報)
     */
    private String[] listDataset = new String[]{" "," "," "," "," "};

    /**
     * リスト表示リフレッシュ用
     */
    public void invalideteViewSet()
    {
        // 最新の情報を反映させる
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // リスト更新のための再描画
                listInit();
            }
        });

    }

    /**
     * 機器情報リスト描画処置
     */
    private void listInit()
    {
        //  表示するITEMセットの用意
        String[] titleLabel =
                new String[]{getActivity().getString(R.string.型式),
                             getActivity().getString(R.string.シリアルNo),
                             getActivity().getString(R.string.ファームウェアVer),
                             getActivity().getString(R.string.Bluetoothver),
                             getActivity().getString(R.string.製造番号)
                };
        // Rows pair titleLabel[i] with listDataset[i] by index, so both arrays must keep the same
        // length and order: model, serial number, firmware version, Bluetooth version,
        // manufacturing number.
        ArrayList<DeviceInformarionList> messageList = new ArrayList<DeviceInformarionList>();
        for (int i = 0; i < titleLabel.length; i++) {
            messageList.add(new DeviceInformarionList(titleLabel[i], listDataset[i]));
        }
        // 機器情報リスト
        ListView listview = (ListView) contenerView.findViewById(R.id.deviceinfoList);
        // A new adapter is built on each call, so a redraw is done by calling listInit again
        // rather than by notifying the old adapter.
        listview.setAdapter(new DeviceListAdapter(getActivity(), R.layout.deviceinfolist, messageList));

    }

    /**
     * ListView制御のためのListViewに設定するアダプタ
     */
    class DeviceListAdapter extends ArrayAdapter<DeviceInformarionList> {

        private int mResource; //レイアウトID
        private ArrayList<DeviceInformarionList> mItems; //表示データ
        private LayoutInflater mInflater; //レイアウト
        DeviceListAdapter(@NonNull Context context, int resource, ArrayList<DeviceInformarionList> items) {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            // システムからのインフレーターの取得
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated only when the ListView offers no recycled row to reuse.
            if(convertView == null) {
                convertView = mInflater.inflate(mResource, null);
            }
            // リストオブジェクト取得
            DeviceInformarionList item = mItems.get(position);
            // DeviceInformarionListの中の値（ラベルと値）を
            // インフレーターにより取得するコラムにセット

            TextView tv = (TextView)convertView.findViewById(R.id.deviceinfolabel);
            tv.setText(item.getInformationLabel());

            tv = (TextView)convertView.findViewById(R.id.deviceinfovaluelabel);
            tv.setText(item.getValuelabel());

            // スプレッドシートの様な背景描画
            if( position % 2 == 0 )
            {
                // Both branches set a colour because a recycled row still carries the colour of
                // its last position; positions 0, 2 and 4 get the first colour, and 1 and 3 get
                // the second.
                convertView.setBackgroundResource(R.color.nomalListColor01);
            }
            else
            {
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }
    }

    /**
     * ListViewに持たせるカラム情報クラス
     */
    class DeviceInformarionList
    {
        private String informationLabel;
        private String valuelabel;

        DeviceInformarionList(String label,String value) {
            informationLabel = label;
            valuelabel = value;
        }

        /**
         * 機器情報の詳細ラベルのGETメソッド
         */
        String getInformationLabel() {
            return informationLabel;
        }

        /**
         * 機器情報ラベルの内容GETメソッド
         */
        String getValuelabel() {
            return valuelabel;
        }
    }

    /**
     * Only the bump calibration button is registered with this listener, so the clicked view is
     * not checked.
     */
    @Override
    public void onClick(View view) {
        // 指定した次の子Fragmentをセットする
        FragmentManager nextFragmentManager  = getFragmentManager();
        FragmentTransaction transaction = nextFragmentManager.beginTransaction();
        // Because the transaction goes on the back stack, Back returns here; that restarts this
        // fragment, so the RC to HN reads run again.
        transaction.replace(R.id.contener,
                BumpCalibrationHistotyFragment.newInstance(),
                ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
        // 画面遷移のバックでステートマシン側がバックエンドするためのメソッド
        transaction.addToBackStack(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
        transaction.commit();
        // Runs the replacement at once instead of on a later pass of the UI loop, so the new
        // fragment is in place when this returns.
        nextFragmentManager.executePendingTransactions();
    }

    /**
     * コマンド送信制御
     */
    private void sendCommandAccesstoRead(String commandCode,String[] data)
    {
        // 接続確認
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {

            // ステータス変更不能処理
            Utillty.statusNotransition(getActivity());

            // コマンドキュー追加
            mAppclass.dataCommand.createDataCheck(commandCode, "R", data, true);

            // コマンド処理可能
            if(!mAppclass.dataCommand.isSendStatus())
            {
                // ステータス変更可能処理
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }

    /**
     * コマンドRCの値がセンサーから取得された場合(機器型式取得)
     * コマンドIN送信処理へ遷移
     */
    public void commandRCRead(String value)
    {
        // 型式セット
        listDataset[0] = value;

        //  次のコマンドの読み出しを要求を行う(当該コマンドIN:シリアルNo)
        sendCommandAccesstoRead("IN", new String[0] );

    }

    /**
     * コマンドINの値がセンサーから取得された場合(機器シリアル取得)
     * コマンドVP送信処理へ遷移
     */
    public void commandINRead(String value)
    {
        // シリアルNo.セット
        listDataset[1] = Utillty.valueNotationChange(value);

        //  次のコマンドの読み出しを要求を行う(当該コマンドVP:ファームウェアバージョン)
        sendCommandAccesstoRead("VP", new String[0] );

    }

    /**
     * コマンドVPの値がセンサーから取得された場合(機器ファームウェア取得)
     * コマンドVN送信処理へ遷移
     */
    public void commandVPRead(String value)
    {
        // ファームウェアバージョンセット
        listDataset[2] = value;

        //  次のコマンドの読み出しを要求を行う(当該コマンドVN:Bluetoothバージョン)
        sendCommandAccesstoRead("VN", new String[0] );

    }

    /**
     * コマンドVNの値がセンサーから取得された場合(Bluetoothバージョン)
     * コマンドHN送信処理へ遷移
     */
    public void commandVNRead(String value)
    {
        // Bluetoothバージョンセット
        listDataset[3] = value;

        //  次のコマンドの読み出しを要求を行う(当該コマンドHN:製造番号)
        sendCommandAccesstoRead("HN", new String[0] );

    }


    /**
     * コマンドHNの値がセンサーから取得された場合(製造番号)
     * 機器情報リスト描画
     */
    public void commandHNRead(String value)
    {
        // 製造番号セット
        listDataset[4] = Utillty.valueNotationChange(value);

        // 表示リフレッシュ
        getActivity().runOnUiThread(new Runnable() {

            // This runs on the UI thread, but invalideteViewSet posts listInit once more, so the
            // table is redrawn on a later pass of the UI loop.
            @Override
            public void run() {
                // Utillty.statusTransitionPossible is called only after HN, the last read in the
                // chain; each earlier read called statusNotransition when it was queued.
                invalideteViewSet();

                // ステータス変更可能処理
                Utillty.statusTransitionPossible(getActivity());
            }

        });

    }

}
