/*
 * Shows the five alarm thresholds of one gas (warning, alarm, third alarm, STEL, TWA) as a list.
 * Each row has a value button and a notification switch. The button opens a NumberPicker dialog
 * whose range comes from the row's limits. A confirmed change is queued as a write command and
 * sent over the BLE connection held by APPClass. onResume loads the arguments from newInstance,
 * stores a baseline copy in PreferenceData, derives the limit tables and builds the list. The
 * public writeresponsData and communicationGOStopStart methods handle write and G0 replies: each
 * reply removes the head of the queue and sends the next entry. On COM-type detectors the writes
 * are wrapped between G0 "0" and G0 "1".
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <h4>GasDifferentAlarmSetting</h4>
 * ガスごとの警報通知設定を行う
 */

public class GasDifferentAlarmSetting extends Fragment implements AdapterView.OnItemClickListener{
	public View     contenerView;
	private ListView  listView;
	/**
	 * Application object that holds the BLE connection, the command sender and the gas metadata.
	 * It is assigned in onCreateView, so onStart, onResume and the write path all depend on it.
	 */
	public APPClass mAppclass;



	/**
	 * リストのフレームカラー
	 */
	private final int[]      listColorTable = {R.color.gasAlarm_Warining, R.color.gasAlarm_Alarm, R.color.gasAlarm_AlarmH, R.color.gasAlarm_Stel, R.color.gasAlarm_Twa};
	/**
	 * NumberPickerに設定する数字群
	 */
	String[] dataTable;
	/**
	 * 選択されたガスの設定値の上限・下限
	 */
	private String[] gasA33rdAlarm;
	/**
	 * Per-gas limit arrays taken from the arguments and passed through Utillty.listChange.
	 * setUPLowerData reads them at index gasNumber.
	 */
	private String[] gasB9UPLimitValue;
	private String[] gasB9LowerLimitValue;
	private String[] gasB8UPLimitValue;
	private String[] gasB8LowerLimitValue;
	private String[] gasB7UPLimitValue;
	private String[] gasB7LowerLimitValue;
	/**
	 * 選択されたガスの現在の設定値群
	 */
	private ArrayList<String[]> gasAllSetting;
	/**
	 * Current value shown on each row. Row indexes are 0 warning, 1 alarm, 2 third alarm, 3 STEL,
	 * 4 TWA, the same order used by commandData, listColorTable and gasAllSetting.
	 */
	private String[]     setValuedata  = new String[5];
	/**
	 * Per-row picker bounds. setUPLowerData rebuilds them before every use because some bounds
	 * depend on the current values of other rows.
	 */
	private String[]     upLimitTable  = new String[5];
	private String[]     lowerLimitTable  = new String[5];
	/**
	 * Per-gas digit settings from getGasDegit. Only entry gasNumber is passed to
	 * Utillty.numberPicValue.
	 */
	private String[] degit = new String[5];
	/**
	 * Write command for each row. The dialog for row i queues commandData[i].
	 */
	private final String[] commandData = {"A1","A2","A3","AS","AW"};
	/**
	 * newSettingData and settingSubCommand form a parallel queue: entry k of one is the payload
	 * for command k of the other. Every add, set and remove in this class touches both lists at
	 * the same index.
	 */
	private ArrayList<String[]> newSettingData ;
	private ArrayList<String> settingSubCommand;
	private String           gasTypeName;
	private String           unitName = " ";
	/**
	 * Set in onStart from isDetecterCOMType. When true, every write sequence starts with G0 "0"
	 * and ends with G0 "1".
	 */
	private boolean          comTypeStatus = false;
	/**
	 * 通知ON/OFFスイッチの状態
	 */
	private boolean[]        setCheckSwitch;
	/**
	 * Set to true for a row whose current value contains '*'. Such a row gets a disabled grey
	 * button, and dataSet sends eight asterisks for it. Only indexes 0 to 4 are read.
	 */
	private boolean[] statusSetEnable = {false,false,false,false,false,false};
	private MainFragmentDialog dialog;

	/**
	 * Makes onResume load data only once per instance, so coming back from the dialog does not
	 * reset edited values. onDestroy clears it.
	 */
	private boolean status = false;
	/**
	 * ガスの位置
	 */
	private int     gasNumber;

	/**
	 * The queues are created here, so they exist before onResume clears them.
	 */
	public GasDifferentAlarmSetting(){
		newSettingData  = new ArrayList<>();
		settingSubCommand = new ArrayList<>();
	}

	/**
	 * Packs the arrays into the argument Bundle. Each array holds one entry per gas and is read at
	 * index gasTypeNum. The "b8lowerlimit" key is spelled differently from its parameter, but
	 * onResume reads back the same key.
	 */
	public static GasDifferentAlarmSetting newInstance( String gasType,
														int gasTypeNum,
														String[] w, String[] a, String[] mrfs, String[] stel, String[] twa,
														String[] b9uplimit, String[] b9lowlimit,
														String[] b8uplimit, String[] b8lowlimit,
														String[] b7uplimit, String[] b7lowlimit){
		Bundle args = new Bundle();
		args.putString("gasType",gasType);
		args.putInt("gasTypeNum",gasTypeNum);
		args.putStringArray("WarningSet",w);
		args.putStringArray("AlarmSet",a);
		args.putStringArray("StelSet",stel);
		args.putStringArray("TwaSet",twa);
		args.putStringArray("3rdAlarmValue",mrfs);
		args.putStringArray("b9uplimit",b9uplimit);
		args.putStringArray("b9lowlimit",b9lowlimit);
		args.putStringArray("b8uplimit",b8uplimit);
		args.putStringArray("b8lowerlimit",b8lowlimit);
		args.putStringArray("b7uplimit",b7uplimit);
		args.putStringArray("b7lowlimit",b7lowlimit);
		GasDifferentAlarmSetting fregment = new GasDifferentAlarmSetting();
		fregment.setArguments(args);
		return fregment;
	}
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		contenerView = inflater.inflate(R.layout.fragment_gasdifferentalarmsetting, container, false);
		mAppclass = (APPClass)getActivity().getApplication();
		return contenerView;
	}

	@Override
	public void    onResume(){
		super.onResume();
	if(!status) {
		// Drops earlier command data and marks that no write is pending before the screen is
		// filled.
		mAppclass.dataCommand.removebeforeData();
		mAppclass.setWhiteDatasStatus(false);
		status = true;
		newSettingData.clear();
		settingSubCommand.clear();
		Bundle args = getArguments();
		gasTypeName = args.getString("gasType");
		// The break makes the body run exactly once. If the BLE connection or its GATT server
		// callback is missing, the block is skipped, gasAllSetting stays unset and the check below
		// ends setup.
		while (true) {
			if (mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null) {
				gasNumber = args.getInt("gasTypeNum");
				String[] warningdata = args.getStringArray("WarningSet");
				String[] alarmdata = args.getStringArray("AlarmSet");
				String[] thirdalarmdata = args.getStringArray("3rdAlarmValue");
				String[] stel = args.getStringArray("StelSet");
				String[] twa = args.getStringArray("TwaSet");
				// Stores the values present when the screen was entered under readA1 to readAW.
				// The OK handler compares edits against these stored values, and onDestroy removes
				// them.
				PreferenceData.readCommandDataSet("readA1", warningdata,getActivity());
				PreferenceData.readCommandDataSet("readA2",alarmdata,getActivity());
				PreferenceData.readCommandDataSet("readA3",thirdalarmdata,getActivity());
				PreferenceData.readCommandDataSet("readAS",stel,getActivity());
				PreferenceData.readCommandDataSet("readAW",twa,getActivity());

				gasA33rdAlarm = args.getStringArray("3rdAlarmValue");
				gasB9UPLimitValue = args.getStringArray("b9uplimit");
				gasB9LowerLimitValue = args.getStringArray("b9lowlimit");
				gasB8UPLimitValue = args.getStringArray("b8uplimit");
				gasB8LowerLimitValue = args.getStringArray("b8lowerlimit");
				gasB7UPLimitValue = args.getStringArray("b7uplimit");
				gasB7LowerLimitValue = args.getStringArray("b7lowlimit");
				gasB9UPLimitValue = Utillty.listChange(gasB9UPLimitValue);
				gasB9LowerLimitValue = Utillty.listChange(gasB9LowerLimitValue);
				gasB8UPLimitValue = Utillty.listChange(gasB8UPLimitValue);
				gasB8LowerLimitValue = Utillty.listChange(gasB8LowerLimitValue);
				gasB7UPLimitValue = Utillty.listChange(gasB7UPLimitValue);
				gasB7LowerLimitValue = Utillty.listChange(gasB7LowerLimitValue);

				// The list order matches the row index, so gasAllSetting.get(i) is the full array
				// (all gases) for row i.
				gasAllSetting = new ArrayList<>();
				gasAllSetting.add(warningdata);
				gasAllSetting.add(alarmdata);
				gasAllSetting.add(thirdalarmdata);
				gasAllSetting.add(stel);
				gasAllSetting.add(twa);

				// Takes this gas's column from each array. For example, gasNumber 2 picks the
				// third entry of each of the five arrays.
				setValuedata[0] = warningdata[gasNumber];
				setValuedata[1] = alarmdata[gasNumber];
				setValuedata[2] = thirdalarmdata[gasNumber];
				setValuedata[3] = stel[gasNumber];
				setValuedata[4] = twa[gasNumber];
				degit = mAppclass.getGasDegit();
			}
			break;
		}
		// Without settings or unit data, no list is built, but screen transitions are re-enabled
		// so the user is not locked on this screen.
		if (gasAllSetting == null || mAppclass.getGasUnit() == null) {//未接続(設定値・ガス情報無し)は表示しない
			Utillty.statusTransitionPossible(getActivity());
			return;
		}
		// Needs setValuedata and the limit arrays filled above.
		setUPLowerData();
		TextView gasName = (TextView) getActivity().findViewById(R.id.gasDifferentAlarmTypeName);
		gasName.setText(gasTypeName);
		unitName = mAppclass.getGasUnit()[gasNumber];
		listInit();
		Utillty.statusTransitionPossible(getActivity());
	}
	}
	@Override
	public void    onStart(){
		super.onStart();
		comTypeStatus = mAppclass.isDetecterCOMType();
		Log.i("Cycle","COMTypelog:"+comTypeStatus);
	}
	@Override
	public void    onPause(){
		super.onPause();
	}
	@Override
	public void    onStop(){
		// After the base call, records this screen's tag as the previous fragment in the app
		// state.
		super.onStop();
		((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
	}
	@Override
	public void    onDestroyView(){
		super.onDestroyView();
	}
	@Override
	public void    onDestroy(){
		super.onDestroy();
		// Allows a later instance to load again and deletes the baseline copies stored in
		// onResume.
		status = false;
		PreferenceData.removeDatas("readA1",getActivity());
		PreferenceData.removeDatas("readA2",getActivity());
		PreferenceData.removeDatas("readA3",getActivity());
		PreferenceData.removeDatas("readAS",getActivity());
		PreferenceData.removeDatas("readAW",getActivity());

	}
	/**
	 * <h3>whiteData</h3>
	 * 前の画面へ戻る
	 */
	public void whiteData(){
		Log.i("Cycle","GasDifferentAlarmSetting whiteData");
		// Pops the back stack on the UI thread. executePendingTransactions makes the pop take
		// effect at once rather than on the next frame.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.popBackStack();
				fragmentManager.executePendingTransactions();
			}
		});
	}
	private void valueSet(){
		// Only sets flags to true. A row marked disabled stays disabled for the life of the
		// fragment.
		for(int i = 0 ;i<5;i++){
			if(gasAllSetting.get(i)[gasNumber].contains("*")){
				statusSetEnable[i] = true;
			}
		}
	}
	/**<h3>setUPLowerData</h3>
	 *設定値の上限・下限を設定
	 */
	public void setUPLowerData(){

		// Orders the thresholds through each other's current values. By default, warning lies
		// between the B9 lower limit and the current alarm, alarm lies between warning and the
		// third alarm, and the third alarm lies between alarm and the B9 upper limit. For "O2" the
		// order is reversed: warning lies between the current alarm and 20.0, and alarm lies
		// between 0.0 and warning. STEL and TWA always use the B8 and B7 limits.
		switch (gasTypeName){
			case "O2":
				upLimitTable[0] = "20.0";
				upLimitTable[1] = String.valueOf(setValuedata[0]);
				upLimitTable[2] = "40.0";
				upLimitTable[3] = gasB8UPLimitValue[gasNumber];
				upLimitTable[4] = gasB7UPLimitValue[gasNumber];
				lowerLimitTable[0] = String.valueOf(setValuedata[1]);
				lowerLimitTable[1] = "0.0";
				lowerLimitTable[2] = "21.8";
				lowerLimitTable[3] = gasB8LowerLimitValue[gasNumber];
				lowerLimitTable[4] = gasB7LowerLimitValue[gasNumber];
				break;
			default:
				upLimitTable[0] = String.valueOf(setValuedata[1]);
				upLimitTable[1] = gasA33rdAlarm[gasNumber];
				upLimitTable[2] = gasB9UPLimitValue[gasNumber];
				upLimitTable[3] = gasB8UPLimitValue[gasNumber];
				upLimitTable[4] = gasB7UPLimitValue[gasNumber];
				lowerLimitTable[0] = gasB9LowerLimitValue[gasNumber];
				lowerLimitTable[1] = String.valueOf(setValuedata[0]);
				lowerLimitTable[2] = String.valueOf(setValuedata[1]);
				lowerLimitTable[3] = gasB8LowerLimitValue[gasNumber];
				lowerLimitTable[4] = gasB7LowerLimitValue[gasNumber];
				break;
		}

	}
	/**
	 * <h3>listInit</h3>
	 * 通知設定値からON OFFの設定値取得<br>
	 * 設定不可の項目を判定<br>
	 * List表示初期化<br>
	 */
	private void listInit(){
		final String[] items = new String[] {getActivity().getString(R.string.WARNING),
											 getActivity().getString(R.string.ALARM),
											 getActivity().getString(R.string.ALARMH),
											 getActivity().getString(R.string.STEL),
											 getActivity().getString(R.string.TWA)  };
		// The switch states and disabled flags are loaded before the adapter exists, because
		// getView reads setCheckSwitch and statusSetEnable for every row.
		setCheckSwitch = isNotificationONOFFSetting();
		valueSet();
		listView = (ListView)getActivity().findViewById(R.id.gasdifferentalarmListview);
		final CustomListAdapter adapter = new CustomListAdapter(getActivity(),R.layout.gasdifferebtalarmsetlist,items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * <h3>isNotificationONOFFSetting</h3>
	 * @return 通知ON/OFFの設定値
	 */
	private boolean[] isNotificationONOFFSetting( ){
		String[] onoffStatus = new String[5];
		// gasNumber 0 to 4 selects the resource array holding that gas's preference keys. Any
		// other value passes on an array of five nulls.
		switch (gasNumber) {
			case 0:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas1AlarmONOFF);
				break;
			case 1:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas2AlarmONOFF);
				break;
			case 2:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas3AlarmONOFF);
				break;
			case 3:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas4AlarmONOFF);
				break;
			case 4:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas5AlarmONOFF);
				break;
		}
		return PreferenceData.getAlarmONOFFStatus(onoffStatus,getActivity());
	}

	/**
	 * <h3>notificationONOFFSetting</h3>
	 * @param status 保存する通知ON/OFFの設定
	 */
	private void notificationONOFFSetting(boolean[] status){
		// Resolves the same per-gas key array as isNotificationONOFFSetting and saves all five
		// flags at once. The read-back is used only for the log.
		String[] onoffStatus = new String[5];
		switch (gasNumber) {
			case 0:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas1AlarmONOFF);
				break;
			case 1:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas2AlarmONOFF);
				break;
			case 2:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas3AlarmONOFF);
				break;
			case 3:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas4AlarmONOFF);
				break;
			case 4:
				onoffStatus = getActivity().getResources().getStringArray(R.array.gas5AlarmONOFF);
				break;
		}
		PreferenceData.setAlarmONOFFStatu(status,onoffStatus,getActivity());
		boolean[] statuscheck = PreferenceData.getAlarmONOFFStatus(onoffStatus,getActivity());
		Log.d("Cycle","(設定値)status:"+  Arrays.toString(status));
		Log.d("Cycle","(登録値)onoffStatus:"+  Arrays.toString(statuscheck));
	}



	@SuppressLint("ValidFragment")
	public static class MainFragmentDialog extends DialogFragment {

		/**
		 * ダイアログのイベントリスナー
		 */
		private dialogListener listener;

		/**
		 * The listener is kept only in memory through the private constructor. A dialog rebuilt by
		 * the system uses the no-argument constructor, gets a null listener, and is closed in
		 * onCreate.
		 */
		public static MainFragmentDialog newInstance(dialogListener listener){
			return new MainFragmentDialog(listener);
		}

		private MainFragmentDialog(dialogListener listener){
			this.listener = listener;
		}

		public MainFragmentDialog() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 再生成(画面回転等)されたダイアログはリスナが無いため閉じる
			if (listener == null) { setShowsDialog(false); dismissAllowingStateLoss(); }
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState){
			// Delegates dialog construction to the listener supplied by showDialog.
			return listener.onCreateDialog(savedInstanceState);
		}

		public interface dialogListener{
			Dialog onCreateDialog(Bundle savedInstanceState);
		}
	}


	/**
	 * Builds the picker for one row. The choices come from the row's lower and upper limits
	 * formatted with this gas's digit setting. The starting index is the one
	 * Utillty.checkNumberPicValue finds for the current value.
	 */
	private void showDialog(final int position){
		dialog = MainFragmentDialog.newInstance(new MainFragmentDialog.dialogListener() {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				final View view = inflater.inflate(R.layout.dialognumberpicker, null, false);

				// Limits are recomputed because earlier edits may have changed setValuedata, which
				// other rows' bounds use.
				setUPLowerData();
				final NumberPicker np = (NumberPicker) view.findViewById(R.id.dialogPick);
				dataTable = Utillty.numberPicValue(lowerLimitTable[position], upLimitTable[position], degit[gasNumber]);
				final int value = Utillty.checkNumberPicValue(dataTable, setValuedata[position]);

				np.setDisplayedValues(dataTable);
				// The picker works with indexes 0 to length-1 into dataTable and displays those
				// strings.
				np.setMaxValue(dataTable.length - 1);
				np.setMinValue(0);
				np.setValue(value);
				np.setWrapSelectorWheel(false);
				np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				Utillty.numberPickerKeyTypeSet(np);

				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dataTable is rebuilt so the picker index maps back to the same list it
						// was built from. A comma decimal separator is then turned into a dot.
						setUPLowerData();
						dataTable = Utillty.numberPicValue(lowerLimitTable[position], upLimitTable[position], degit[gasNumber]);
						String settingData = dataTable[np.getValue()].replace(",", ".");
						// replasedataSet changes the array in place, so this line also updates the
						// row's array held in gasAllSetting.
						String[] data = replasedataSet(gasAllSetting.get(position));
						data[gasNumber] = settingData;

						String[] commandlist = {"readA1","readA2","readA3","readAS","readAW"};

						String[] compareSet = PreferenceData.readCommandData(commandlist[position], getActivity());

						// If the value differs from the baseline, the command is appended to the
						// queue, or its existing entry is replaced. Otherwise any queued entry for
						// this command is removed. For example, editing alarm queues "A2", editing
						// it again replaces that entry, and setting it back to the original
						// removes it.
						if (Utillty.listDataCheck(compareSet, data)) {
							//変更あり
							if (settingSubCommand.indexOf(commandData[position]) == -1){
								newSettingData.add(dataSet(position,settingData));
								settingSubCommand.add(commandData[position]);
							}else{
								int count = settingSubCommand.indexOf(commandData[position]);
								newSettingData.set(count,dataSet(position,settingData));
							}
						}else{
							if(settingSubCommand.indexOf(commandData[position]) != -1){
								int count = settingSubCommand.indexOf(commandData[position]);
								newSettingData.remove(count);
								settingSubCommand.remove(count);
							}
						}
						// Sending starts as soon as any change is queued, always with the head of
						// the queue.
						if (newSettingData.size() > 0 && settingSubCommand.size() > 0) {
							mAppclass.setWhiteDatasStatus(true);
							firstSendCommandAccess();
						}else{
							mAppclass.setWhiteDatasStatus(false);
						}
						setValuedata[position] = settingData;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listView.invalidateViews();
							}
						});
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setView(view);
				return builder.create();
			}
		});
		dialog.show(getFragmentManager(), "setNumperPicDialig");
	}

	/**
	 * <h3>firstSendCommandAccess</h3>
	 * 設定値変更実行
	 */
	private void firstSendCommandAccess(){
		// For COM-type detectors, G0 "0" goes first, and the queued write is sent from
		// communicationGOStopStart when the "0" reply arrives.
		if(mAppclass.bleConnection != null) {
			if(comTypeStatus){
				sendCommandAccesstoWrite("G0", new String[]{"0"});
			}else{
				sendCommandAccesstoWrite(settingSubCommand.get(0), newSettingData.get(0));
			}
		}
	}

	/**
	 * <h3>sendCommandAccesstoWrite</h3>
	 * 測定値通信を受け付けないように状態を変更。<br>
	 * 書き込み処理のコマンドアクセスを実行する。
	 * @param command 書き込み処理で送信するコマンド名
	 * @param sendData 変更後のデータ
	 */
	private void sendCommandAccesstoWrite(String command,String[] sendData){
		// Blocks screen transitions while a write is in progress. If isSendStatus reports nothing
		// was sent, transitions are re-enabled. On COM types a G0 "1" resume is then sent, except
		// when the failed command was G0 itself, which stops the recursion.
		if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null){
			Utillty.statusNotransition(getActivity());
			mAppclass.dataCommand.createDataCheck(command,"W",sendData,true);
			if(!mAppclass.dataCommand.isSendStatus()){
				Utillty.statusTransitionPossible(getActivity());
				if(!command.equals("G0")) {
					if (comTypeStatus) {
						sendCommandAccesstoWrite("G0", new String[]{"1"});
					}
				}
			}
		}
	}

	/**
	 * <h3>communicationGOStopStart</h3>
	 * G0コマンドの応答処理<br>
	 *     0:通信停止<br>
	 *     　設定値の書き込みを開始<br>
	 *     1:通信再開<br>
	 *     　画面遷移を可能な状態に戻す<br>
	 * @param comStatus 通信状態
	 */
	public void communicationGOStopStart(String comStatus){
		Log.i("Cycle","communicationGOStopStart:"+comStatus);
		// "0" means communication has stopped, so the head of the queue is written. "1" means it
		// has resumed, so transitions are allowed again. Other values are ignored.
		switch (comStatus){
			case "0":
				sendCommandAccesstoWrite(settingSubCommand.get(0),newSettingData.get(0));
				break;
			case "1":
				Log.i("Cycle", "communicationGOStopStart(End):");
				Utillty.statusTransitionPossible(getActivity());
				break;
		}
	}

	/**
	 * <h3>writeresponsData</h3>
	 * 書き込み応答のデータ処理を実行<br>
	 * 繰り返し実行する場合があるため<br>
	 * 再帰的にsendCommandAccesstoWriteを実行
	 * @param count 位置
	 * @param sendData 戻って来たデータ
	 */
	public void writeresponsData(int count, String[] sendData){
		// Always removes the queue head, whatever count is, and sends the next entry. For example,
		// with a queue of [A1, A3], the first reply sends A3 and the second reply empties the
		// queue. An empty queue ends with G0 "1" on COM types, or with a back-stack pop otherwise.
		Log.i("Cycle", "writeresponsData"+commandData[count]+":(data)"+Arrays.toString(sendData));
		String settingData = sendData[gasNumber];
		setUPLowerData();
		valueSet();
		dataTable = Utillty.numberPicValue(lowerLimitTable[count], upLimitTable[count], degit[gasNumber]);
		setValuedata[count] = settingData;
		if(settingSubCommand.size()>0&&newSettingData.size()>0) {
				settingSubCommand.remove(0);
				newSettingData.remove(0);
		}
		if (settingSubCommand.size() > 0&&newSettingData.size()>0) {
			sendCommandAccesstoWrite(settingSubCommand.get(0), newSettingData.get(0));
		}else{
			if(comTypeStatus){
				sendCommandAccesstoWrite("G0", new String[]{"1"});
			}else{
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager.popBackStack();
						fragmentManager.executePendingTransactions();
					}
				});
				Utillty.statusTransitionPossible(getActivity());
			}
		}
	}

	/**
	 * <h3>dataSet</h3>
	 * 送信用データへ変換<br>
	 * @return setData
	 */
	public String[] dataSet(int com,String value){
		// Writes into the array held in gasAllSetting itself. A '*'-flagged row gets eight
		// asterisks. Every element is then right-aligned to width 8, for example "50" becomes "
		// 50".
		String[] data = gasAllSetting.get(com);
		if(!statusSetEnable[com]) {
			data[gasNumber] = value;
		}else{
			data[gasNumber] = "********";
		}
		for (int i = 0; i < data.length;i++) {
			data[i] = String.format("%8s",data[i]);
		}
		return data;
	}
	/**
	 * <h3>replasedataSet</h3>
	 * 比較用データへ変換<br>
	 * @return setData
	 */
	public String[] replasedataSet(String[]data){
		// Works in place and undoes the padding from dataSet before comparison, for example "
		// 50" becomes "50".
		for(int i = 0; i < data.length;i++){
			data[i] = data[i].trim().replace(" ","");
		}
		Log.i("Cycle","replasedataSet:"+Arrays.toString(data));
		return data;
	}

	/**
	 * Intentionally empty: each row's button and switch handle their own input.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	class CustomListAdapter extends ArrayAdapter<String> {

		private LayoutInflater  mInflater;
		private int             mResource;
		private String[]        mItems;
		private Button valuesetButton;
		private Switch checkSwitch;

		CustomListAdapter(@NonNull Context context,
						  int resource,
						  String[] list) {
			super(context, resource, list);
			mResource = resource;
			mItems = list;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		@NonNull
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			// Recycled row views are reused, so every widget state below is set again on each
			// call.
			if (convertView == null){
				convertView = mInflater.inflate(mResource, null);
			}
			String modeName = mItems[position];
			TextView mode = (TextView) convertView.findViewById(R.id.textlabel);
			mode.setText(modeName);

			TextView unit = (TextView)convertView.findViewById(R.id.unitId);
			unit.setText(unitName);

			FrameLayout framecolor = (FrameLayout)convertView.findViewById(R.id.colortype);
			framecolor.setBackgroundResource(listColorTable[position]);

			valuesetButton = (Button)convertView.findViewById(R.id.clickValieButton);
			valuesetButton.setText(setValuedata[position]);
			valuesetButton.setEnabled(true);
			if(statusSetEnable[position]){
				valuesetButton.setBackgroundColor(Color.GRAY);
				valuesetButton.setEnabled(false);
			}
			valuesetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens only when neither limit contains '*'. The button is
					// disabled only when a limit consists of exactly eight '*' characters, as
					// counted by Utillty.mojiCnt.
					if(upLimitTable[position].contains("*") || lowerLimitTable[position].contains("*")){
						int maxcnt = Utillty.mojiCnt(upLimitTable[position],'*');
						int mincnt = Utillty.mojiCnt(lowerLimitTable[position],'*');
						if ((maxcnt == 8 || mincnt == 8)){
							v.setEnabled(false);
						}
					}else {
						v.setEnabled(true);
						showDialog(position);
					}
				}
			});
			checkSwitch= (Switch)convertView.findViewById(R.id.switchset);
			checkSwitch.setChecked(setCheckSwitch[position]);
			checkSwitch.setEnabled(true);
			// A '*' in the upper limit disables notification control for the row.
			if(upLimitTable[position].contains("*")) {
				checkSwitch.setEnabled(false);
			}
			checkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d("Cycle","GasDifferentAlarmSetting onCheckedChanged");
					// Toggling any switch saves the flags of all five rows for this gas.
					setCheckSwitch[position] = isChecked;
					Log.d("Cycle","GasDifferentAlarmSetting onCheckedChanged:"+gasTypeName);
					Log.d("Cycle","GasDifferentAlarmSetting onCheckedChanged:("+position+")"+setCheckSwitch[position]);
					notificationONOFFSetting(setCheckSwitch);
				}
			});
			if (position % 2 == 0){
				convertView.setBackgroundResource(R.color.nomalListColor01);
			}else {
				convertView.setBackgroundResource(R.color.nomalListColor02);
			}
			return convertView;
		}

	}
}
