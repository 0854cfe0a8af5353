/*
 * Shows one calibration or bump-test history record as a single-row list. The record arrives as a
 * string array in the fragment arguments; on each resume, initView splits its date field and the
 * five per-gas fields at indices 4 to 8 into a 22-entry row. It picks calibration or bump mode by
 * whether all five fields carry "(CA)" or all carry "(BU)". The mode is kept in the static
 * listViewStatus, which the inner adapter reads to pick the row layout and its matching 22 label
 * IDs. onCreateView must run before onResume because initView finds the list inside contentView,
 * and onPause detaches the footer so the next resume can add a fresh one.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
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

import java.util.ArrayList;

/**
 * キャリブレーション表示画面
 */
public class CalibrationHistoryFragment extends Fragment {

	private ListView caribrationHistoryList;

	/**
	 * Static, so the last record loaded is shared by every instance of this fragment; it is
	 * reassigned from the arguments on each initView.
	 */
	private static String[] calbumpDatas = {};
	/**
	 * True for calibration rows and false for bump rows; it is static, read by the adapter in
	 * getView, and left unchanged when a record matches neither mode.
	 */
	private static boolean listViewStatus;
	private View contentView;
	private View footer;
	public CalibrationHistoryFragment() {

	}

	/**
	 * The record must have at least nine entries, since initView reads index 2 and indices 4 to 8;
	 * the "calbumpDatas" key must match the one initView reads back.
	 */
	public static CalibrationHistoryFragment newInstance(boolean serialType,String[] calbumpDataset) {
		Bundle args = new Bundle();
		args.putBoolean("id/serialType", serialType);
		args.putStringArray("calbumpDatas", calbumpDataset);
		CalibrationHistoryFragment fragment = new CalibrationHistoryFragment();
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

		// Kept in a field because initView, run later from onResume, finds the list inside this
		// view.
		contentView = inflater.inflate(R.layout.fragment_calibrationhistory,
				container, false);

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, pairing with onPause, which removes the footer and
		// drops the list reference.
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the footer here lets the next initView add a newly inflated one without the
		// list holding two footers.
		caribrationHistoryList.removeFooterView(footer);
		caribrationHistoryList = null;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		calbumpDatas = getArguments().getStringArray("calbumpDatas");
		// Inflated with no parent, which is why the InflateParams lint warning is suppressed on
		// this method.
		footer = getActivity().getLayoutInflater()
                .inflate(R.layout.footer_nomalspace, null);
		ArrayList<String[]> calibrationDataset = new ArrayList<String[]>();
		String[] dateParts;
		// The third entry holds the date and time separated by a space, so "D T" gives "D" for the
		// date label and "T" for the time label; with no space, dateParts[1] is out of bounds.
		dateParts = calbumpDatas[2].split(" ");

		// All five gas fields must contain "(CA)"; a record that mixes markers fits neither
		// branch, so the dataset stays empty and the list shows no rows.
		if(calbumpDatas[4].contains("(CA)")&&calbumpDatas[5].contains("(CA)") &&
				calbumpDatas[6].contains("(CA)") &&calbumpDatas[7].contains("(CA)")
				&&calbumpDatas[8].contains("(CA)") ){
			//校正履歴の場合
			listViewStatus = true;
			// Each gas field is slash-separated with at least five parts; part 0 is skipped and
			// parts 1 to 4 fill four label columns, so "p/a/b/c/d" supplies a, b, c and d.
			String[] COType;String[] CARBType; String[] COZEROType; String[] COSENSCALType; String[] COZEROScalType;
			COType = calbumpDatas[4].split("/");
			CARBType = calbumpDatas[5].split("/");
			COZEROType = calbumpDatas[6].split("/");
			COSENSCALType = calbumpDatas[7].split("/");
			COZEROScalType = calbumpDatas[8].split("/");
			// The order of this row must match calibrationLabelID in the adapter, which assigns
			// items[i] to the i-th label.
			calibrationDataset.add(new String[]{
					dateParts[0],//0:年月日
					dateParts[1],//1:時分秒
					COType[1],//2:COType名
					COType[2],//3:COTypeサブ
					COType[3],//4:COType校正前
					COType[4],//5:COType校正後
					CARBType[1],//6:CARBType名
					CARBType[2],//7:CARBTypeサブ
					CARBType[3],//8:CARBType校正前
					CARBType[4],//9:CARBType校正後
					COZEROType[1],//10:COZEROType名
					COZEROType[2],//11:COZEROTypeサブ
					COZEROType[3],//12:COZEROType校正前
					COZEROType[4],//13:COZEROType校正後
					COSENSCALType[1],//14:COSENSCALType名
					COSENSCALType[2],//15:COSENSCALTypeサブ
					COSENSCALType[3],//16:COSENSCALType校正前
					COSENSCALType[4],//17:COSENSCALType校正後
					COZEROScalType[1],//18:COZEROScalType名
					COZEROScalType[2],//19:COZEROScalTypeサブ
					COZEROScalType[3],//20:COZEROScalType校正前
					COZEROScalType[4]//21:COZEROScalType校正後
			});
		}else if(calbumpDatas[4].contains("(BU)")&& calbumpDatas[5].contains("(BU)") &&
				calbumpDatas[6].contains("(BU)") &&calbumpDatas[7].contains("(BU)") &&
				calbumpDatas[8].contains("(BU)")){
			//バンプテスト履歴の場合
			listViewStatus = false;
			String[] COType;String[] CARBType; String[] COZEROType; String[] COSENSCALType; String[] COZEROScalType;
			COType = calbumpDatas[4].split("/");
			CARBType = calbumpDatas[5].split("/");
			COZEROType = calbumpDatas[6].split("/");
			COSENSCALType = calbumpDatas[7].split("/");
			COZEROScalType = calbumpDatas[8].split("/");
			// Part 4 of each bump field is not shown as it stands but is turned into a fail,
			// success or placeholder label.
			String[] judgeStatus = judgeLabel(new String[]{
					COType[4],CARBType[4],COZEROType[4],COSENSCALType[4],COZEROScalType[4]
			});
			calibrationDataset.add(new String[]{
					dateParts[0],//0:年月日
					dateParts[1],//1:時分秒
					COType[1],//2:COType名
					COType[2],//3:COType試験結果
					COType[3],//4:COType濃度
					judgeStatus[0],//5:COType判定
					CARBType[1],//6:CARBType名
					CARBType[2],//7:CARBType試験結果
					CARBType[3],//8:CARBType濃度
					judgeStatus[1],//9:CARBType判定
					COZEROType[1],//10:COZEROType名
					COZEROType[2],//11:COZEROType試験結果
					COZEROType[3],//12:COZEROType濃度
					judgeStatus[2],//13:COZEROType判定
					COSENSCALType[1],//14:COSENSCALType名
					COSENSCALType[2],//15:COSENSCALType試験結果
					COSENSCALType[3],//16:COSENSCALType濃度
					judgeStatus[3],//17:COSENSCALType判定
					COZEROScalType[1],//18:COZEROScalType名
					COZEROScalType[2],//19:COZEROScalType試験結果
					COZEROScalType[3],//20:COZEROScalType濃度
					judgeStatus[4]//21:COZEROScalType判定
			});
		}
		// Looked up afresh on each resume because onPause sets the field to null.
		caribrationHistoryList = (ListView) contentView.findViewById(R.id.calibrationHistoryList);
		// The footer is added before setAdapter, an order that older ListView versions require.
		caribrationHistoryList.addFooterView(footer);
		CalibrationHistoryListAdapter calibrationHistoryListAdapter
				= new CalibrationHistoryListAdapter(getActivity(),
				R.layout.row_calibrationhistory,calibrationDataset);
		caribrationHistoryList.setAdapter(calibrationHistoryListAdapter);

	}



	/**
	 * Maps exactly five codes to labels: "0" selects resultString[0], the fail text, and "1"
	 * selects resultString[1], the success text, while any other value keeps "---". For
	 * {"1","0","x","1","0"} the result is success, fail, "---", success, fail.
	 */
	private String[] judgeLabel(String[] BUType){
		String successLabel = getActivity().getString(R.string.SUCCESS);
		String faileLabel = getActivity().getString(R.string.FAIL);
		String[]  resultString = new String[2];
		String[] JudgeStatus = new String[]{
				"---","---","---","---","---"
		};
		resultString[0] = faileLabel;
		resultString[1] = successLabel;
		for(int i = 0 ; i < 5 ; i++){
			if(BUType[i].equals("0") || BUType[i].equals("1")){
				// Only "0" or "1" reaches Integer.valueOf here, so the index stays within the
				// two-element array.
				JudgeStatus[i] = resultString[Integer.valueOf(BUType[i])];
			}
		}

		return JudgeStatus;
	}
	/**
	 * 校正結果リストを表示するアダプタクラス
	 */
	class CalibrationHistoryListAdapter extends ArrayAdapter<String[]>{

		/**
		 * The list built by initView, holding zero or one row.
		 */
		private ArrayList<String[]> mItems;
		private LayoutInflater mInflater;
		/**
		 * Index 0 is the calibration layout and index 1 the bump layout, chosen by listViewStatus.
		 */
		private final int[] resourceTABLE ={
				R.layout.row_calibrationhistory,
				R.layout.row_bumpdatalist
		};
		/**
		 * CalibrationHistoryListAdapter クラスコンストラクタ
		 * @param context Context
		 * @param resource 該当のリソースID
		 * @param items 表示データ
		 */
		CalibrationHistoryListAdapter(@NonNull Context context,
                                      @LayoutRes int resource,
                                      ArrayList<String[]> items) {
			super(context, resource, items);
			mItems = items;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView,
                            @NonNull ViewGroup parent) {
			View resultView = convertView;
			// A recycled view is returned as it is, without rebinding its labels to the row at
			// this position.
			if (resultView != null) {
				return resultView;
			}
			String[] items;
			int index = 0;
			// The dataset has at most one row, so only position 0 reaches this branch.
			if(position < 2){
				items = mItems.get(position);
				if(listViewStatus){
					resultView = mInflater.inflate(resourceTABLE[0], null);
				}else{
					resultView = mInflater.inflate(resourceTABLE[1], null);
				}

				// Each label table has 22 IDs, matching the 22 entries built in initView; a
				// shorter row would throw out of bounds.
				if(items.length > 0) {
					if(listViewStatus) {
						int[] calibrationLabelID = new int[]{
								R.id.calibrationDate,
								R.id.calibrationTime,
								R.id.calibrationGasType0TitleLabel,
								R.id.calibrationGasType0SubLabel,
								R.id.calibrationBeforeType0Label,
								R.id.calibrationAfterType0Label,
								R.id.calibrationGasType1TitleLabel,
								R.id.calibrationGasType1SubLabel,
								R.id.calibrationBeforeType1Label,
								R.id.calibrationAfterType1Label,
								R.id.calibrationGasType2TitleLabel,
								R.id.calibrationGasType2SubLabel,
								R.id.calibrationBeforeType2Label,
								R.id.calibrationAfterType2Label,
								R.id.calibrationGasType3TitleLabel,
								R.id.calibrationGasType3SubLabel,
								R.id.calibrationBeforeType3Label,
								R.id.calibrationAfterType3Label,
								R.id.calibrationGasType4TitleLabel,
								R.id.calibrationGasType4SubLabel,
								R.id.calibrationBeforeType4Label,
								R.id.calibrationAfterType4Label
						};
						index = 0;
						// The loop walks the IDs in step with index, so label i gets items[i].
						for (int calibrationID : calibrationLabelID) {
							TextView calibrationText = (TextView) resultView.findViewById(calibrationID);
							calibrationText.setText(items[index]);
							index++;
						}
					}else{
						int[] calibrationLabelID = new int[]{
								R.id.bumpDate,
								R.id.bumpTime,
								R.id.bumpGasType0TitleLabel,
								R.id.bumptestResultType0Label,
								R.id.bumpconType0Label,
								R.id.bumpJudgeType0Label,
								R.id.bumpGasType1TitleLabel,
								R.id.bumptestResultType1Label,
								R.id.bumpconType1Label,
								R.id.bumpJudgeType1Label,
								R.id.bumpGasType2TitleLabel,
								R.id.bumptestResultType2Label,
								R.id.bumpconType2Label,
								R.id.bumpJudgeType2Label,
								R.id.bumpGasType3TitleLabel,
								R.id.bumptestResultType3Label,
								R.id.bumpconType3Label,
								R.id.bumpJudgeType3Label,
								R.id.bumpGasType4TitleLabel,
								R.id.bumptestResultType4Label,
								R.id.bumpconType4Label,
								R.id.bumpJudgeType4Label
						};
						index = 0;
						for (int calibrationID : calibrationLabelID) {
							TextView calibrationText = (TextView) resultView.findViewById(calibrationID);
							calibrationText.setText(items[index]);
							index++;
						}
					}

				}
			}

			return resultView;
		}
	}

}
