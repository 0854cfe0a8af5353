/*
 * Shows calibration and bump-test history for five gas channels, read from a device connected over
 * BLE. onStart locks screen transitions and sends the IN read. Each commandXXRead handler then
 * shows or stores its value and sends the next read, so the chain runs IN, XS, XZ, SA, SO, SC, BO,
 * BK. The SC step builds the calibration list from the SA and SO tables on the UI thread, and the
 * BK step builds the bump list from the BO tables and then lifts the lock. The two inner adapters
 * draw one row per gas and compare each row's date with the stored deadline to show either an icon
 * or a day count.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.BUMPCalibrationHistoryData;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.BUMPHistoryData;

import java.util.ArrayList;
import java.util.Arrays;

public class BumpCalibrationHistotyFragment extends Fragment {
    //クラスメンバー変数宣言
    public APPClass mAppclass;
    /**
     * Calibration rows built by calibratioDataVale. The list is recreated empty in each onStart,
     * then cleared and refilled with exactly five entries.
     */
    private ArrayList<BUMPCalibrationHistoryData> calibrationListdata;
    private ArrayList<BUMPHistoryData> bumpHistoryListdata;
    /**
     * Kept in a field so CalibrationListAdapter can size each row from this list's height.
     */
    private ListView calibrationlistView;
    private ListView bumpHistorylistView;

    @SuppressLint("StaticFieldLeak")
    public ScrollView scrollView;

    /**
     * Calibration dates per gas, replaced by the first array passed to commandSORead.
     * calibratioDataVale reads indexes 0 to 4, so the array needs at least five entries. Entries
     * that are not 12 characters long show as blank dates.
     */
    private String[] calDateValueTable = new String[5];
    private String[] calBefoValueTable = new String[5];
    private String[] calAfterValueTable = new String[5];
    /**
     * Calibration concentration per gas, replaced by the array from commandSARead and shown as
     * each row's concentration.
     */
    private String[] calSAData = new String[5];
    /**
     * Deadline used by the calibration rows. It stays "30" until commandSCRead replaces it with
     * the converted SC reply.
     */
    private String caldeadlineValue = "30";

    /**
     * Bump dates, bump concentrations and test concentrations per gas. commandBORead replaces all
     * three together, and bumpHistoryDataVale reads them at indexes 0 to 4.
     */
    private String[] bumpHistoryDateValueTable = new String[5];
    private String[] bumpHistoryNodoValueTable = new String[5];
    private String[] bumpHistoryTESTNodoValueTable = new String[5];
    /**
     * Deadline used by the bump rows. It stays "30" until commandBKRead replaces it.
     */
    private String bumpdeadlineValue = "30";


    /**
     * Creates the fragment with an empty argument bundle. Nothing in this fragment reads the
     * arguments.
     */
    public static BumpCalibrationHistotyFragment newInstance() {
        Bundle args = new Bundle();
        BumpCalibrationHistotyFragment fragment =
                new BumpCalibrationHistotyFragment();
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

    /**
     * The host must be APPMainTOPActivity, because the cast fails for any other activity. The app
     * class is fetched and its extra concentration data is set up before the layout is inflated,
     * so the later read handlers can rely on mAppclass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //appclassの取得
        mAppclass = ((APPMainTOPActivity) getActivity()).appClass;
        //拡張定濃度データセットの実装
        mAppclass.concentrationDataExtraInit(getActivity());
        return inflater.inflate(R.layout.fragment_bumpcalibrationhistoty, container, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStart() {
        // Both lists are recreated on every start, so rows from an earlier visit are dropped
        // before the read chain refills them. Without a BLE connection nothing is read, and the
        // lists stay empty.
        super.onStart();
        //リスト表示用
        calibrationListdata = new ArrayList<BUMPCalibrationHistoryData>();
        bumpHistoryListdata = new ArrayList<BUMPHistoryData>();
        //BLE接続中の場合
        if (mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null) {
            //画面遷移ロック
            Utillty.statusNotransition(getActivity());

            // The lock taken above stays in place until commandBKRead lifts it. The only exception
            // is when the data command reports right after the IN read that it is not sending;
            // then the lock is lifted here at once.
            scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewID);
            // The scroll view is looked up through the activity. Blocking descendant focus stops
            // its children, such as the two list views, from taking focus.
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            //コマンド起動
            sendCommandAccesstoRead("IN", new String[]{});
            //送信中でない場合は解除する
            if(!mAppclass.dataCommand.isSendStatus()){
                //画面遷移アンロック
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Each time the fragment stops, it records this screen in the app class as the previous
        // fragment name.
        super.onStop();
        //直前の画面名を記録しておく
        ((APPMainTOPActivity) getActivity()).appClass.
                setBeforeFragmentName(ScreenTAG.TAGCHILD.BUMPCALIBRATIONHISTORY.getTagChildName());
    }


    /**
     * 日付,時間　文字列及び値の更新
     */
    private String[] dateUpdate(String calendarText) {

        //年月日時間を管理
        String[] datetimeValue = new String[]{"","",""};
        // Only a 12-character string is split, into six two-digit fields. Any other length returns
        // three empty strings, which the adapters show as blank date fields. For example,
        // 230415103005 gives 2023, 04/15 and 10:30:05.
        if (calendarText.length() == 12) {
            String year = calendarText.substring(0, 2);
            String month = calendarText.substring(2, 4);
            String date = calendarText.substring(4, 6);
            String hour = calendarText.substring(6, 8);
            String min = calendarText.substring(8, 10);
            String sec = calendarText.substring(10, 12);
            //年月日時間を格納
            datetimeValue[0] = "20"+year;
            datetimeValue[1] = month +"/"+ date;
            datetimeValue[2] = hour +":"+ min +":"+ sec;
        }
        return datetimeValue;
    }

    /**
     * 校正リスト作成
     */
    private void calibratioDataVale() {

        // The list sits inside the included calibration layout of the activity, so it is looked up
        // through that view.
        View view = getActivity().findViewById(R.id.include_calibrationinfoId);
        //取得した日時文字列を分割
        String[][] datetime1 = new String[][]{
                dateUpdate(calDateValueTable[0]),
                dateUpdate(calDateValueTable[1]),
                dateUpdate(calDateValueTable[2]),
                dateUpdate(calDateValueTable[3]),
                dateUpdate(calDateValueTable[4])
        };

        // Clearing before refilling keeps exactly five rows, however often this runs.
        calibrationListdata.clear();
        //ListData作成
        for(int i = 0; i< datetime1.length; i++){
            // Row i pairs gas i from the app class with entry i of each table. The second argument
            // joins the full scale directly to the unit, and the adapter reads it back through
            // getGasUnit.
            calibrationListdata.add(new BUMPCalibrationHistoryData(
                    mAppclass.getGasName()[i], mAppclass.getGasFullScal()[i]+mAppclass.getGasUnit()[i], datetime1[i][0], datetime1[i][1],
                    datetime1[i][2], calBefoValueTable[i],calAfterValueTable[i],calSAData[i]));
        }

        // Stored in the field because the adapter's getView reads its height.
        calibrationlistView = (ListView) view.findViewById(R.id.kouseiDatalist);

        CalibrationListAdapter mCalibrationListAdapter
                = new CalibrationListAdapter(
                getActivity(),
                R.layout.row_bumpcalibrationhistory,
                calibrationListdata
        );
        // A new adapter is set on every call, so the list always shows the latest tables.
        calibrationlistView.setAdapter(mCalibrationListAdapter);
    }

    /**
     * BUMP検出リスト作成
     */
    private void bumpHistoryDataVale() {

        // Uses the same steps as calibratioDataVale, but with the included bump layout, the three
        // bump tables and BUMPHistoryData rows, which have no calibration concentration.
        View view = getActivity().findViewById(R.id.include_bumphistoryId);

        bumpHistoryListdata.clear();
        //取得した日時文字列を分割
        String[][] datetime2 = new String[][]{
                dateUpdate(bumpHistoryDateValueTable[0]),
                dateUpdate(bumpHistoryDateValueTable[1]),
                dateUpdate(bumpHistoryDateValueTable[2]),
                dateUpdate(bumpHistoryDateValueTable[3]),
                dateUpdate(bumpHistoryDateValueTable[4])
        };


        //ListData作成
        for (int i = 0; i< datetime2.length; i++){
            bumpHistoryListdata.add(new BUMPHistoryData(
                    mAppclass.getGasName()[i], mAppclass.getGasFullScal()[i]+mAppclass.getGasUnit()[i], datetime2[i][0], datetime2[i][1],
                    datetime2[i][2], bumpHistoryNodoValueTable[i],bumpHistoryTESTNodoValueTable[i]));
        }

        // Stored so BUMPHistoryListAdapter can size its rows from this list's height.
        bumpHistorylistView = (ListView) view.findViewById(R.id.bumpHistorylist);

        //listviewの行
        BUMPHistoryListAdapter mBUMPHistoryListAdapter = new BUMPHistoryListAdapter(
                getActivity(),
                R.layout.row_bumphistory,
                bumpHistoryListdata
        );
        bumpHistorylistView.setAdapter(mBUMPHistoryListAdapter);
    }

    /**
     * 各コマンドControllerへの実施
     *
     * @param CommandType コマンドタイプ
     * @param Args        引数
     */
    private void sendCommandAccesstoRead(String CommandType, String[] Args) {
        //bleConnection取得
        if (mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null) {
            // Nothing is sent when the BLE connection, its GATT callback or the data command is
            // missing. In that case the call does nothing, and no later read is started from here.
            if (mAppclass.dataCommand != null) {
                //コマンドを投げる
                mAppclass.dataCommand.createDataCheck(CommandType, "R", Args, true);
            }
        }
    }

    /**
     * Shows the IN value in the serial text field, then sends XS with the "**" argument. The text
     * update is posted to the UI thread, so the XS read goes out without waiting for it.
     */
    public void commandINRead(final String Value) {
        //UIThread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView hostSettingsView = (TextView) getActivity().findViewById(R.id.serialvalueText);
                hostSettingsView.setText(Utillty.valueNotationChange(Value));
            }
        });
        //xs
        sendCommandAccesstoRead("XS", new String[]{"**"});
    }

    /**
     * Shows the XS value in the station ID field, then sends XZ with the same "**" argument.
     */
    public void commandXSRead(final String Value) {
        //UIThread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView hostSettingsView = (TextView) getActivity().findViewById(R.id.stationidvalueText);
                hostSettingsView.setText(Utillty.valueNotationChange(Value));
            }
        });
        //xz
        sendCommandAccesstoRead("XZ", new String[]{"**"});
    }

    /**
     * Shows the XZ value in the user ID field and starts the SA read, which begins the calibration
     * part of the chain.
     */
    public void commandXZRead(final String Value) {
        //UIThread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView hostSettingsView = (TextView) getActivity().findViewById(R.id.usersidvalueText);
                hostSettingsView.setText(Utillty.valueNotationChange(Value));
            }
        });
        //sa
        sendCommandAccesstoRead("SA", new String[]{});
    }

    /**
     * Stores the SA array without touching the UI. The calibration rows are built later, in
     * commandSCRead.
     */
    public void commandSARead(final String[] Value) {
        Log.d("Cycle", "commandSORead:(校正濃度)" + Arrays.toString(Value));
        // The received array replaces the field outright, and it must hold at least five entries
        // for calibratioDataVale.
        calSAData = Value;
        //so
        sendCommandAccesstoRead("SO", new String[]{});
    }

    /**
     * Takes the calibration dates, before values and after values in that order and stores them
     * before starting SC. This way all calibration tables are filled by the time commandSCRead
     * builds the list.
     */
    public void commandSORead(final String[] Value1, final String[] Value2, final String[] Value3) {
        Log.d("Cycle", "commandSORead:(校正日)" + Arrays.toString(Value1));
        Log.d("Cycle", "commandSORead:(校正前濃度)" + Arrays.toString(Value2));
        Log.d("Cycle", "commandSORead:(校正後濃度)" + Arrays.toString(Value3));
        calDateValueTable = Value1;
        calBefoValueTable = Value2;
        calAfterValueTable = Value3;
        //SC
        sendCommandAccesstoRead("SC", new String[]{});
    }

    /**
     * Converts the SC reply with calculationHexToDecimal and stores the result before the rows are
     * built, so every row uses the new deadline.
     */
    public void commandSCRead(final String Value) {
        //10進数化
        caldeadlineValue = String.valueOf(Utillty.calculationHexToDecimal(Value));
        Log.d("Cycle", "commandSCRead:(校正期限日)" + caldeadlineValue);
        //UIThread
        getActivity().runOnUiThread(new Runnable() {
            // This UI-thread task builds the list, runs the reminder check and then sends BO, in
            // that order. The bump reads therefore start only after the calibration list is set.
            // The reminder check gets the calibration notification setting, the Remind key, a true
            // flag, the deadline and the date table.
            @Override
            public void run() {
                //呼び出し
                calibratioDataVale();
                //校正期限の場合
                Utillty.calBUMPNotification(
                        PreferenceData.getRemindNotifiONOFFStatus(getActivity().getString(
                                R.string.CALIBRATE_NOTIFICATION),getActivity()),
                        mAppclass, "Remind", true, caldeadlineValue, calDateValueTable);
                //bo
                sendCommandAccesstoRead("BO", new String[]{});
            }
        });

    }

    /**
     * Stores the bump dates, bump concentrations and test concentrations, then sends BK. As with
     * SO, nothing is shown until the deadline arrives.
     */
    public void commandBORead(final String[] Value1, final String[] Value2, final String[] Value3) {
        Log.d("Cycle", "commandBORead:(最終BUMP日時)" + Arrays.toString(Value1));
        Log.d("Cycle", "commandBORead:(BUMP濃度)" + Arrays.toString(Value2));
        Log.d("Cycle", "commandBORead:(BUMP試験濃度)" + Arrays.toString(Value3));
        bumpHistoryDateValueTable = Value1;
        bumpHistoryNodoValueTable = Value2;
        bumpHistoryTESTNodoValueTable = Value3;
        //BK
        sendCommandAccesstoRead("BK", new String[]{});
    }

    /**
     * Last step of the chain: stores the bump deadline, then on the UI thread builds the bump list
     * and runs the bump reminder check with the Remind2 key and a false flag. Only after that does
     * it lift the transition lock taken in onStart.
     */
    public void commandBKRead(final String Value) {
        //10進数化
        bumpdeadlineValue = String.valueOf(Utillty.calculationHexToDecimal(Value));
        Log.d("Cycle", "commandBKRead:(BUMP期限日)" + bumpdeadlineValue);
        //UIThread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //呼び出し
                bumpHistoryDataVale();
                //BUMP期限の場合
                Utillty.calBUMPNotification(
                        PreferenceData.getRemindNotifiONOFFStatus(getActivity().getString(
                                R.string.BUMP_NOTIFICATION),getActivity()),mAppclass,
                        "Remind2", false, bumpdeadlineValue, bumpHistoryDateValueTable);
                //画面遷移アンロック
                Utillty.statusTransitionPossible(getActivity());
            }
        });
    }

    /**
     * ListViewの行Layout（Custom用）を決める
     */
    class CalibrationListAdapter extends ArrayAdapter<BUMPCalibrationHistoryData> {

        /**
         * The layout id, backing list and inflater are kept from the constructor. mItems is the
         * fragment's calibrationListdata, the same list handed to ArrayAdapter.
         */
        private int mResource;
        private ArrayList<BUMPCalibrationHistoryData> mItems;
        private LayoutInflater mInflater;

        CalibrationListAdapter(@NonNull Context context, int resource,
                               ArrayList<BUMPCalibrationHistoryData> objects) {
            super(context, resource, objects);
            mResource = resource;
            mItems = objects;
            // The inflater comes from the given context's layout service and is used to inflate
            // mResource for new rows.
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;

            // A recycled row is reused as it is, so every text, image and visibility below is set
            // on each call to clear whatever the previous item left.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mInflater.inflate(mResource, null);
            }

            BUMPCalibrationHistoryData item = mItems.get(position);

            // The minimum height is one fifth of the list height, so five rows fill the list. For
            // a 600 px list, each row is at least 120 px. Before layout the list height is 0, and
            // no minimum applies.
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.spaceId);
            //listViewの高さを動的に決める
            frameLayout.setMinimumHeight(calibrationlistView.getHeight() / 5);
            //ガス検出器タイトルの事項
            TextView ketTxt = (TextView) view.findViewById(R.id.detecterGasName);
            //ガス名を反映
            if (!item.getGasName().equals("***")) {
                ketTxt.setText(item.getGasName());
            } else {
                ketTxt.setText("");
            }
            //ガスフルスケールと単位をセットする
            TextView vulueTxt = (TextView) view.findViewById(R.id.detecterGasvalue);
            //フルスケールと単位を反映
            if (!item.getGasUnit().equals("************") && !item.getGasUnit().equals("----****")) {
                // This value is the full scale joined to the unit, built in calibratioDataVale. If
                // it equals either fixed string, the label is left blank.
                vulueTxt.setText(item.getGasUnit());
            } else {
                vulueTxt.setText("");
            }
            //ガス校正日の事項
            TextView kouseiDateView = (TextView) view.findViewById(R.id.kouseidateDATE1);
            // The date parts come from dateUpdate, so a row whose date was not 12 characters shows
            // empty strings here.
            kouseiDateView.setText(item.getGasGaskouseDateYYYY());
            TextView kouseiDateView2 = (TextView) view.findViewById(R.id.kouseidateDATE2);
            kouseiDateView2.setText(item.getGasGaskouseDateMMDD());
            TextView kouseiDateView3 = (TextView) view.findViewById(R.id.kouseidateDATE3);
            kouseiDateView3.setText(item.getGasGaskouseDateHHMMSS());

            //校正前の事項
            TextView kouseiDateView4 = (TextView) view.findViewById(R.id.kouseibefore);
            kouseiDateView4.setText(item.getGaskouseiBefore());
            //校正後の事項
            TextView kouseiDateView5 = (TextView) view.findViewById(R.id.kouseiafter);
            kouseiDateView5.setText(item.getGaskouseiAfter());
            //試験濃度の事項
            TextView kouseiDateView6 = (TextView) view.findViewById(R.id.kouseinoudo);
            kouseiDateView6.setText(item.getGaskouseiConcentration());

            //条件を決めるための２つのVIEW取得
            ImageView kigenimgView = (ImageView) view.findViewById(R.id.kigenimgData);
            // The expiry check rebuilds the date as year/month-day, for example 2023/04/15, and
            // passes it with caldeadlineValue to Utillty.checkFinalProofreading. The result is
            // cast to int.
            TextView kigenDatetxtView = (TextView) view.findViewById(R.id.kigenDatetxt);

            //校正期限日を取得
            String kigenday = item.getGasGaskouseDateYYYY() + "/" + item.getGasGaskouseDateMMDD();

            //期限日の計算結果
            int result = (int) Utillty.checkFinalProofreading(kigenday, caldeadlineValue);

            //true → 期限切れ,falseは期限きれていない
            boolean kigendate = (result >= 0);
            //ガス名または単位がある場合に表示するもの
            if (!ketTxt.getText().equals("") || !vulueTxt.getText().equals("")) {
                //校正日
                kouseiDateView.setVisibility(View.VISIBLE);
                // These fields are shown only when a gas name or unit is displayed. The check
                // reads the labels set above, so a name of "***" and the fixed unit strings count
                // as empty.
                kouseiDateView2.setVisibility(View.VISIBLE);
                kouseiDateView3.setVisibility(View.VISIBLE);
                //校正前・校正後・試験濃度
                kouseiDateView4.setVisibility(View.VISIBLE);
                kouseiDateView5.setVisibility(View.VISIBLE);
                kouseiDateView6.setVisibility(View.VISIBLE);
                //期限切れ
                if (kigendate) {
                    // A result of zero or more shows the icon and hides the day text.
                    kigenimgView.setImageResource(R.drawable.iconsoon);
                    kigenimgView.setVisibility(View.VISIBLE);
                    kigenDatetxtView.setVisibility(View.GONE);
                } else {
                    // A negative result shows its magnitude as the day count, so -12 displays 12.
                    // The image is cleared too, so a recycled row drops its old icon.
                    kigenimgView.setVisibility(View.GONE);
                    kigenimgView.setImageBitmap(null);
                    int a = -result;
                    Log.d("Cycle", "NOWまで何日:" + a);
                    kigenDatetxtView.setText(String.valueOf(a));
                    kigenDatetxtView.setVisibility(View.VISIBLE);
                }
            } else {
                //校正日
                kouseiDateView.setVisibility(View.INVISIBLE);
                // With no name and no unit, the fields become INVISIBLE and keep the row's space,
                // while the day text is GONE.
                kouseiDateView2.setVisibility(View.INVISIBLE);
                kouseiDateView3.setVisibility(View.INVISIBLE);
                //校正前・校正後・試験濃度
                kouseiDateView4.setVisibility(View.INVISIBLE);
                kouseiDateView5.setVisibility(View.INVISIBLE);
                kouseiDateView6.setVisibility(View.INVISIBLE);
                kigenimgView.setVisibility(View.INVISIBLE);
                kigenDatetxtView.setVisibility(View.GONE);
            }

            //色を決める
            if (position % 2 == 0) {
                // Even positions use the first colour and odd positions the second, which
                // alternates the row shading.
                view.setBackgroundResource(R.color.nomalListColor01);
            } else {
                view.setBackgroundResource(R.color.nomalListColor02);
            }

            return view;
        }
    }


    /**
     * ListViewの行Layout（Custom用）を決める
     */
    class BUMPHistoryListAdapter extends ArrayAdapter<BUMPHistoryData> {

        /**
         * Mirrors CalibrationListAdapter, but with BUMPHistoryData items, two value fields instead
         * of three, and bumpdeadlineValue for the expiry check.
         */
        private int mResource;
        private ArrayList<BUMPHistoryData> mItems;
        private LayoutInflater mInflater;

        BUMPHistoryListAdapter(@NonNull Context context, int resource,
                               ArrayList<BUMPHistoryData> objects) {
            super(context, resource, objects);

            mResource = resource;
            mItems = objects;
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;

            if (convertView != null) {
                // A reused row keeps its old state, so each field below is set again for this
                // item.
                view = convertView;
            } else {
                view = mInflater.inflate(mResource, null);
            }

            BUMPHistoryData item = mItems.get(position);

            //listViewの高さを決める
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.spaceId);
            // One fifth of bumpHistorylistView's height, so five rows fill that list.
            frameLayout.setMinimumHeight(bumpHistorylistView.getHeight() / 5);
            //ガス検出器タイトルの事項
            TextView ketTxt = (TextView) view.findViewById(R.id.detecterGasName);
            //ガス名を反映
            if (!item.getGasName().equals("***")) {
                ketTxt.setText(item.getGasName());
            } else {
                ketTxt.setText("");
            }
            //ガスフルスケールと単位をセットする
            TextView vulueTxt = (TextView) view.findViewById(R.id.detecterGasvalue);
            //フルスケールと単位を反映
            if (!item.getGasUnit().equals("************") && !item.getGasUnit().equals("----****")) {
                // The full scale joined to the unit is blanked when it equals either fixed string,
                // which also counts as empty in the visibility check below.
                vulueTxt.setText(item.getGasUnit());
            } else {
                vulueTxt.setText("");
            }
            //ガスBUMP検出日の事項
            TextView kouseiDateView = (TextView) view.findViewById(R.id.bumpdateDATE1);
            kouseiDateView.setText(item.getGasGasDateYYYY());
            TextView kouseiDateView2 = (TextView) view.findViewById(R.id.bumpdateDATE2);
            kouseiDateView2.setText(item.getGasGasDateMMDD());
            TextView kouseiDateView3 = (TextView) view.findViewById(R.id.bumpdateDATE3);
            kouseiDateView3.setText(item.getGasGasDateHHMMSS());

            //BUMP濃度の事項
            TextView kouseiDateView4 = (TextView) view.findViewById(R.id.bumpNodo);
            kouseiDateView4.setText(item.getBumpNodo());
            //BUMP試験濃度の事項
            TextView kouseiDateView5 = (TextView) view.findViewById(R.id.bumptestNodo);
            kouseiDateView5.setText(item.getBumpTESTNodo());

            //条件を決めるための２つのVIEW取得
            ImageView kigenimgView = (ImageView) view.findViewById(R.id.kigenimgData);
            // Uses the same expiry rule as the calibration rows, but with the bump date and
            // bumpdeadlineValue.
            TextView kigenDatetxtView = (TextView) view.findViewById(R.id.kigenDatetxt);

            //BUMP日を取得
            String kigenday = item.getGasGasDateYYYY() + "/" + item.getGasGasDateMMDD();

            //期限日の計算結果
            int result = (int) Utillty.checkFinalProofreading(kigenday, bumpdeadlineValue);

            //true → 期限切れ,falseは期限きれていない
            boolean kigendate = (result >= 0);
            //ガス名または単位がある場合に表示するもの
            if (!ketTxt.getText().equals("") || !vulueTxt.getText().equals("")) {
                //BUMP日時
                kouseiDateView.setVisibility(View.VISIBLE);
                kouseiDateView2.setVisibility(View.VISIBLE);
                kouseiDateView3.setVisibility(View.VISIBLE);
                //BUMP濃度
                kouseiDateView4.setVisibility(View.VISIBLE);
                //BUMP試験濃度
                kouseiDateView5.setVisibility(View.VISIBLE);

                //期限切れ
                if (kigendate) {
                    // A result of zero or more shows the icon in place of the day count.
                    kigenimgView.setImageResource(R.drawable.iconsoon);
                    kigenimgView.setVisibility(View.VISIBLE);
                    kigenDatetxtView.setVisibility(View.GONE);
                } else {
                    // A negative result shows as a positive day count, so -5 displays 5. The image
                    // is cleared for recycled rows.
                    kigenimgView.setVisibility(View.GONE);
                    kigenimgView.setImageBitmap(null);
                    int a = -result;
                    Log.d("Cycle", "NOWまで何日:" + a);
                    kigenDatetxtView.setText(String.valueOf(a));
                    kigenDatetxtView.setVisibility(View.VISIBLE);
                }
            } else {
                //BUMP日時
                kouseiDateView.setVisibility(View.INVISIBLE);
                // As in the calibration rows, the fields are hidden but keep their space, and the
                // day text is removed from the layout.
                kouseiDateView2.setVisibility(View.INVISIBLE);
                kouseiDateView3.setVisibility(View.INVISIBLE);
                //BUMP濃度
                kouseiDateView4.setVisibility(View.INVISIBLE);
                //BUMP試験濃度
                kouseiDateView5.setVisibility(View.INVISIBLE);
                kigenimgView.setVisibility(View.INVISIBLE);
                kigenDatetxtView.setVisibility(View.GONE);
            }
            //色を決める
            if (position % 2 == 0) {
                // Alternating colours by position parity, the same as in the calibration list.
                view.setBackgroundResource(R.color.nomalListColor01);
            } else {
                view.setBackgroundResource(R.color.nomalListColor02);
            }

            return view;
        }
    }


}
