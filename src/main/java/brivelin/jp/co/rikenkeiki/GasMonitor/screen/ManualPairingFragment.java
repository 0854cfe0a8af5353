/*
 * Lists nearby Bluetooth LE devices, lets the user pick one, and starts a GATT connection to it
 * when the button is pressed. onResume clears earlier scan results, checks the location
 * permissions and starts the central scan with centralStatusJoin. The scan side calls
 * updateDeviceList, which rebuilds devicetables from bleConnection's device list; that list is the
 * same instance the adapter reads. onItemClick stores the chosen device and its address, onClick
 * starts the connection and locks the UI, and connectDevicePopup, failedConnectionMessage or
 * disDiscoveredEndCall later unlock it or show the result dialog. selectPosition is shared by
 * pairingButtonChange and the adapter's getView, and onCreateView must run before onResume because
 * it sets appClass and listView.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

//セントラル
public class ManualPairingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    //ボタン
    private ImageButton mPairingResultButton;
    private ListView listView;
    /**
     * Set in onResume from Utillty.searchTimeOUTData and passed to every centralStatusJoin call,
     * including those made after a permission or activity result.
     */
    private long timeout = 0;//タイムアウト用時間
    private Activity mActivity;
    APPClass appClass;
    /**
     * The same list instance is handed to CustomListAdapter in listInit, so clearing or filling it
     * here changes what the list shows once notifyDataSetChanged runs.
     */
    private ArrayList<MamualPairingTable> devicetables;
    /**
     * Stays null until a row is clicked; onClick does nothing while it is null.
     */
    private BluetoothDevice mSelectBLEDevice;
    /**
     * -1 means no row is selected. It picks the button image and the highlighted row.
     */
    private int selectPosition = -1;

    /**
     * The fragment is always created with an empty argument Bundle.
     */
    public static ManualPairingFragment newInstance() {
        Bundle args = new Bundle();
        ManualPairingFragment fragment = new ManualPairingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public ManualPairingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentview = inflater.inflate(R.layout.fragment_manualpairing, container, false);
        // The cast assumes the host is APPMainTOPActivity; any other host throws
        // ClassCastException here.
        APPMainTOPActivity appMainTOPActivity  = (APPMainTOPActivity)getActivity();
        mActivity = getActivity();
        appClass = appMainTOPActivity.appClass;
        // A fresh list is made on each view creation; the adapter that shows it is only attached
        // in listInit during onResume.
        devicetables = new ArrayList<>();

        listView = (ListView) fragmentview.findViewById(R.id.manualpairinglist);
        mPairingResultButton = (ImageButton) fragmentview.findViewById(R.id.clickpairingResultButton);
        mPairingResultButton.setOnClickListener(this);
        mPairingResultButton.setEnabled(true);
        listView.setEnabled(true);
        // selectPosition starts at -1, so the button first shows its unselected image even though
        // it is enabled; clicks are ignored until a row is chosen.
        pairingButtonChange();

        return fragmentview;
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Cycle","COMMode:" + PreferenceData.detecterSelectCOMModeGet(getString(R.string.connectTypeKey),
                getActivity()) + "/("+PreferenceData.containsDatas(getString(R.string.connectTypeKey),getActivity())+")");

        // Scanning and the list rebuild run only while connectionDevice is empty. onItemClick
        // fills it, so after a selection a later resume neither rescans nor replaces the adapter.
        if (appClass.connectionDevice.equals("")) {
            if (appClass.bleConnection != null) {
                appClass.bleConnection.multipleDataClear();
                // The timeout is read before the permission check because both the direct path and
                // onRequestPermissionsResult pass it to centralStatusJoin.
                timeout = Utillty.searchTimeOUTData(mActivity);
                requestBlePermission();
            }
            //リスト初期化
            listInit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
        APPMainTOPActivity appMainTOPActivity  = (APPMainTOPActivity) getActivity();
        // Records this screen as the previous one for the app-wide navigation state.
        appMainTOPActivity.appClass.setBeforeFragmentName(
                ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appClass.bleConnection != null) {
            // Scanning is stopped only while the Bluetooth setting reports enabled.
            if (appClass.bleConnection.bleSettingisEnabled()) {
                if (appClass.bleConnection != null) {
                    appClass.bleConnection.stopScanner();
                    appClass.bleConnection.stopScan();
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (mSelectBLEDevice != null) {
            if (appClass.bleConnection != null) {
                // When checkBLEONOFF returns false, scanning is stopped before the connection
                // attempt starts.
                if (!appClass.bleConnection.checkBLEONOFF()) {
                    appClass.bleConnection.stopScanner();
                    appClass.bleConnection.stopScan();
                }
            }
            // A connect request is made only when the app is not already connected.
            if (appClass.connectStatusNumber != BluetoothGatt.STATE_CONNECTED) {
                appClass.bleConnection.gattConnectionCheck(mSelectBLEDevice);
                appClass.bleConnection.mGattServerCall.setDetecterType(getString(R.string.manualType));
                // The button and list stay disabled during the attempt so no second device can be
                // chosen. connectDevicePopup or failedConnectionMessage turns them back on and
                // calls statusTransitionPossible.
                mPairingResultButton.setEnabled(false);
                listView.setEnabled(false);
                Utillty.statusNotransition(getActivity());
            }
        }
    }

    private void pairingButtonChange(){
        if (selectPosition == -1) {
            mPairingResultButton.setImageResource(R.drawable.buttonlarge_e);
        } else {
            mPairingResultButton.setImageResource(R.drawable.buttonlarge);
        }
    }
    /**
     * Asks for coarse and then fine location, one at a time, both with request code 123. It
     * returns right after a request, so the scan then starts from onRequestPermissionsResult
     * instead of here.
     */
    private void requestBlePermission() {
        //位置情報設定。
//        位置情報の利用許可
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
            return;
        }
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            return;
        }
        appClass.bleConnection.centralStatusJoin(mActivity,timeout);
    }

    /**
     * Can be called from the scan or GATT threads. It rebuilds the row list from
     * bleConnection.getBluetoothDeviceList and refreshes the adapter.
     */
    public void updateDeviceList(){
        //スキャン・GATTのスレッドからの呼び出しはUIスレッドで処理する
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts itself to the UI thread so the rest of the method only touches views on the
            // main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDeviceList();
                }
            });
            return;
        }
        ArrayList<BluetoothDevice> scanBluetoothDevice = appClass.bleConnection.getBluetoothDeviceList();
        if (!scanBluetoothDevice.isEmpty()) {
            Log.i("Cycle","ManualPairingFragment scanDeviceAddress :" +
                    scanBluetoothDevice.get(scanBluetoothDevice.size() - 1).getAddress());
        }
        // The button image is refreshed before the size check, so it is updated even when the list
        // is not.
        pairingButtonChange();
        String scanDeviceName;
        String reNameConvert;
        //リストが100件以上の場合更新しない。
        if (100 <= scanBluetoothDevice.size()) {
            return;
        }
        if (devicetables != null) {
            devicetables.clear();
        }
        // An empty scan result clears the rows and shows a short "no detector found nearby" toast.
        if (scanBluetoothDevice.size() <= 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //一覧の件数変更を通知
                    if (listView.getAdapter() != null) ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                    Toast.makeText(getActivity(),"近くに検知器が見つかりません。",Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Rows are added in scan-list order. onItemClick indexes
            // bleConnection.bluetoothDeviceList with the row position, so both lists are expected
            // to line up.
            for (int scanNumber = 0; scanNumber < scanBluetoothDevice.size(); scanNumber++) {
                scanDeviceName = scanBluetoothDevice.get(scanNumber).getName();
                // The shown label is the device name as converted by Utillty.deviceListValue, not
                // the raw Bluetooth name.
                reNameConvert = Utillty.deviceListValue(appClass, scanDeviceName);
                Log.i("CheckSearch155", "scanDeviceName(スキャン接続端末名) :" + scanBluetoothDevice.get(scanNumber).getName());
                Log.i("CheckSearch155", "ScanDeviceAddress (アドレス) :" + scanBluetoothDevice.get(scanNumber).getAddress());
                Log.i("CheckSearch155", "ManualPairingFragment (識別番号) :" + reNameConvert);
                devicetables.add(new MamualPairingTable(reNameConvert));
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //一覧の件数変更を通知
                    if (listView.getAdapter() != null) ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                    listView.invalidateViews();
                }
            });
        }
    }

    /** 接続結果の処理。GATT未生成なら失敗表示、初回はフラグを立て、以降は操作を再度有効にする。
     */
    public void connectDevicePopup() {
        Log.i("Cycle", "connectDevicePopup");
        if (appClass.bleConnection.mGattServerCall == null) {
            failedConnectionMessage();
        } else {
            // With statusGatt false, the first call only sets it to true and leaves the UI locked.
            // With statusGatt already true, a later call unlocks the button, list and menu.
            if (!appClass.bleConnection.mGattServerCall.statusGatt) {
                appClass.bleConnection.mGattServerCall.statusGatt = true;
            } else {
                // The callback can arrive on a GATT thread, so view changes are posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPairingResultButton.setEnabled(true);
                        listView.setEnabled(true);
                        ((APPMainTOPActivity) getActivity()).menuEnableStasu();
                        Utillty.statusTransitionPossible(getActivity());
                    }
                });
            }
        }
    }

    /**
     * Shows the connection-failed string and restores the same UI state as the second branch of
     * connectDevicePopup.
     */
    private void failedConnectionMessage() {
        Log.i("connectDevicePopup", "失敗");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.接続失敗),
                        Toast.LENGTH_SHORT).show();
                mPairingResultButton.setEnabled(true);
                listView.setEnabled(true);
                ((APPMainTOPActivity) getActivity()).menuEnableStasu();
                Utillty.statusTransitionPossible(getActivity());
            }
        });
    }

    private void pairingPopDialogShow() {
        // Nothing happens unless the connection state is STATE_CONNECTED.
        if (appClass.connectStatusNumber == BluetoothGatt.STATE_CONNECTED) {
            Log.i("Cycle", "gattConnectCall connectStatusNumber:" + appClass.connectStatusNumber);
            Log.i("connectDevicePopup", "成功");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((APPMainTOPActivity) getActivity()).menuEnableStasu();
                    Utillty.statusTransitionPossible(getActivity());
                    ((APPMainTOPActivity) getActivity()).setActionBar();
                    Bundle popData = new Bundle();
                    popData.putString(getActivity().getString(R.string.PairingType), getString(R.string.manualType));
                    // The dialog that is shown is the one appClass builds in
                    // connectedPOPUPFragmentInit and keeps in connectedPOPUPfragment.
                    appClass.connectedPOPUPFragmentInit();
                    PairingResultDialog.newInstance(popData,
                            getActivity().getString(R.string.PairingType));
                    // show commits a fragment transaction, which throws IllegalStateException
                    // after the host has saved its state. That case is only logged and no dialog
                    // appears.
                    try {
                        if (appClass.connectedPOPUPfragment != null) {
                            appClass.connectedPOPUPfragment.show(getFragmentManager(), "connectedDialog");
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Called once service discovery ends. It logs the state and shows the result dialog only if
     * the link is connected.
     */
    public void disDiscoveredEndCall(){
        Log.i("bleConnectionGatt","gattConnectCall connectStatusNumber:" + appClass.connectStatusNumber);
        pairingPopDialogShow();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 123 is the request code used by both requests in requestBlePermission. An empty
        // grantResults array, as with a cancelled request, falls to the "Failed" branch.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Succeed", Toast.LENGTH_SHORT).show();
                appClass.bleConnection.centralStatusJoin(mActivity,timeout);
            } else {
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying request code 456 starts the central scan again, whatever resultCode
        // is.
        if (requestCode == 456) {
            appClass.bleConnection.centralStatusJoin(mActivity,timeout);
        }
    }
    /**
     * Each call wraps devicetables in a new adapter and replaces the previous one.
     */
    private void listInit(){
        CustomListAdapter customListAdapter = new CustomListAdapter(getActivity(),R.layout.manualpairinglistrow,devicetables);
        listView.setAdapter(customListAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * An interface callback for when an item has been clicked.
     * <p>
     * <p>Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param adapterView      The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param l        The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // selectPosition is set before the emptiness check, so the row is highlighted even when no
        // device is stored.
        selectPosition = position;
        pairingButtonChange();
        if (appClass.bleConnection.bluetoothDeviceList.size() > 0) {
            mSelectBLEDevice = appClass.bleConnection.bluetoothDeviceList.get(position);
            // Setting connectionDevice makes later onResume calls skip rescanning.
            appClass.connectionDevice = devicetables.get(position).getmName();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
            // The chosen device's address is saved in default SharedPreferences under this key
            // with apply, so the write finishes in the background.
            editor.putString("BEFOREGATTSETDeviceAddressKey", mSelectBLEDevice.getAddress()).apply();
        }
        // Redraws every visible row so getView moves the highlight to the new selection.
        listView.invalidateViews();
    }
    /**
     * Reads the fragment's selectPosition directly, so a selection change only shows up after the
     * rows are redrawn.
     */
    class CustomListAdapter extends ArrayAdapter<MamualPairingTable> {
        private ArrayList<MamualPairingTable> mTable;
        private int mResource;
        private LayoutInflater mInflater;
        CustomListAdapter(@NonNull Context context, int resource,@NonNull ArrayList<MamualPairingTable> objects) {
            super(context, resource, objects);
            mResource = resource;
            mTable = objects;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 各行のViewを生成する。偶数行と奇数行で背景色を変え、選択中の行は強調表示する。
         *
         * @param viewtablePos The position of the item within the adapter's data set.
         * @param view         The old view to reuse, if possible.
         * @param viewParent   The parent that this view will eventually be attached to.
         * @return A View corresponding to the data at the specified position.
         */
        @NonNull
        @Override
        public View getView(int viewtablePos, @Nullable View view, @NonNull ViewGroup viewParent) {

            // Recycled row views are reused. Text colour and background are reset on every call,
            // so a recycled highlighted row does not keep its white text.
            if(view == null){
                view = mInflater.inflate(mResource,null);
            }
            String name = mTable.get(viewtablePos).getmName();
            TextView textView = (TextView)view.findViewById(R.id.manual_namelabel);
            textView.setText(name);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(20);
            // Even positions get nomalListColor01 and odd ones nomalListColor02; for example rows
            // 0 and 2 share one colour and row 1 the other.
            if (viewtablePos % 2 == 0) {
                view.setBackgroundResource(R.color.nomalListColor01);
            } else {
                view.setBackgroundResource(R.color.nomalListColor02);
            }
            // The selected row's colour replaces the alternating colour set just above.
            if(selectPosition == viewtablePos) {
                view.setBackgroundResource(R.color.detecterChooseColor);
                textView.setTextColor(Color.WHITE);
            }
            return view;
        }
    }


    /**
     * Holds only the display label for one row.
     */
    class MamualPairingTable{
        private String mName;
        MamualPairingTable(String name){
            mName = name;
        }
        String getmName(){return mName;}

    }

}
