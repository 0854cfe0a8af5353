/*
 * Lets the user add notification groups, switch each group's four notification flags on or off,
 * delete chosen groups, and move to a per-group address screen. Each group is stored in default
 * preferences through PreferenceData under indexed keys (name, address list, four flags) plus a
 * total count. The screen reloads everything from those keys into parallel in-memory lists that
 * the row adapter reads. Deletion is a two-step mode kept in static fields so it survives redraws
 * and re-creation: removeAddressDatas enters it, row taps collect names, and the confirm button
 * rewrites the whole indexed set from index 0.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Needs an APPMainTOPActivity host, because its lifecycle methods cast getActivity() to that type
 * to refresh the menu and record the previous screen.
 */
public class NotificationGroupSetting extends Fragment implements View.OnClickListener {

    //Viewの宣言
    private View contenerView;
    private EditText mSignupGroup;//グループ名登録用エディットボックス
    private ArrayList<String> notificationGroupList;//グループ名
    private ListView notificationGrouplistView;//グループ名ListView
    /**
     * Holds one four-element flag array per group, in the same order as notificationGroupList, so
     * index i of both lists always describes stored group i.
     */
    private ArrayList<boolean[]> notificationONOFFStatu;//グループ名ONOFFステータス
    private NotificationGroupListAdapter adapter;//グループ名
    /**
     * Static so the chosen names outlive a rebuilt adapter or a new fragment instance; getView
     * uses it to restore the checked state of each row.
     */
    private static ArrayList<String> clicklistGroupName = new ArrayList<String>();//削除Button押下時にClickの強制描画で失われるグループ名データをKeepするため
    /**
     * Works as a mode flag rather than a position: -1 means normal mode, and removeAddressDatas
     * sets it to 100 to enter delete mode.
     */
    private static int beforePosition = -1;//削除Button押下時にClickの強制描画で失われるグループ名のポジションデータをKeepするため

    //Keyの定義
    private final String TOTALGROUPCNYKEY = "TOTALGROUPCNYKEY";//UserPrefarenceにSaveしている総グループ設定数
    private final String KEYGroupName = "KEYGroupName";//UserPrefarenceにSaveしているグループ名
    private final String KEYGroupsetAddress = "KEYGroupsetAddress";//UserPrefarenceにSaveしている登録Address
    private final String KEYGroupALARMONOFF = "KEYGroupALARMONOFF";//UserPrefarenceにSaveしているグループ通知ONOFFステータス種類
    private final String KEYGroupMANDOWNONOFF = "KEYGroupMANDOWNONOFF";//UserPrefarenceにSaveしているグループ通知ONOFFステータス種類
    private final String KEYGroupFAULTONOFF = "KEYGroupFAULTONOFF";//UserPrefarenceにSaveしているグループ通知ONOFFステータス種類
    private final String KEYGroupREMINDONOFF = "KEYGroupREMINDONOFF";//UserPrefarenceにSaveしているグループ通知ONOFFステータス種類

    /**
     * Set by readGroupName and reread in removeToADDSaveDatas; setGroupName uses it as the index
     * of the next new group.
     */
    private int saveGroupCnt = 0;//保存されているグループ数
    /**
     * Caps both setGroupName and the rewrite loops in AddSaveDatas at indices 0 to 99.
     */
    private final int maxCnt = 100;//Maxで保存出来るグループ数

    //Fragmentのインスタンス生成
    public static NotificationGroupSetting newInstance() {
        // インスタンス生成
        final NotificationGroupSetting fragment = new NotificationGroupSetting();
        // 引数を作成
        final Bundle args = new Bundle();
        // 引数を追加
        fragment.setArguments(args);
        // 引数をセットしたインスタンスを返す
        return fragment;
    }

    //FragmentがActivityにAddされた時Call
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    //Fragmentが全ての役割を終えた時Call
    @Override
    public void onDetach() {
        super.onDetach();
    }

    //Fragmentが生成された時Call
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedState) {
        // Fragment用のレイアウトを指定
        contenerView = inflater.inflate(R.layout.fragment_notificationgroupsetting, parent, false);
        //AddressList設定から登録画面へ遷移用のBooleanをFalseに変更
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Cleared here and set back to true by the row add button, so the host's menu can tell
        // which screen is adding entries.
        prefs.edit().putBoolean("AddressMenuAddKey", false).apply();
        ((APPMainTOPActivity) getActivity()).setMenuData();
        //初期化
        notificationGroupList = new ArrayList<>();
        // Both lists are created once per view; later loads clear and refill these same objects,
        // which the adapter also holds.
        notificationONOFFStatu = new ArrayList<>();
        return contenerView;
    }

    //Fragmentを復帰した時Call
    @Override
    public void onResume() {
        super.onResume();
    }

    //Fragmentが表示された時Call
    @Override
    public void onStart() {
        super.onStart();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Set on every start, including a return from the address screen, which had switched it to
        // false.
        prefs.edit().putBoolean("GroupMenuAddKey", true).apply();//グループ設定から登録画面へ遷移用のBooleanをTrueに変更
        ((APPMainTOPActivity) getActivity()).setMenuData();

        // The static mode flag can still be set from before the view was rebuilt, so delete mode
        // is restored rather than dropped.
        final boolean selectFlg = beforePosition != -1;//削除Button押下時か否か？

        mSignupGroup = (EditText) contenerView.findViewById(R.id.signupGroupEdit);
        // The email-address variation only changes the soft keyboard layout; any non-empty text is
        // accepted as a group name.
        mSignupGroup.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//Editboxの入力タイプを指定
        //Editboxのフォーカス時と非フォーカス時のイベント
        mSignupGroup.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            // Hides the keyboard when focus leaves the box, for example on a list tap.
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!hasFocus) {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        //登録Button
        final Button okbutton = (Button) contenerView.findViewById(R.id.signupGroupButton);
        // Handled by onClick below, which only reacts to this button's id.
        okbutton.setOnClickListener(this);

        //ListViewの初期化
        initView(selectFlg);
    }

    //Fragmentが中断した時Call
    @Override
    public void onPause() {
        super.onPause();
    }

    //Fragmentが停止した時Call
    @Override
    public void onStop() {
        // Records this screen's tag as the previous fragment so the host can tell where the user
        // came from.
        super.onStop();
        ((APPMainTOPActivity) getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName());
    }

    //削除選択中のデータをClear
    public static void removeSelectDatas() {
        // Clears the selection only when delete mode was entered through removeAddressDatas, the
        // only code that sets 100.
        if (beforePosition == 100) {
            beforePosition = -1;
            clicklistGroupName.clear();
        }
    }

    //再生成・動的に処理を制御
    private void initView(boolean selectFlg) {
        //KeyからdatasLoad
        notificationGroupList = readGroupName();
        //グループ名ListView
        notificationGrouplistView = (ListView) contenerView.findViewById(R.id.notificationGroupListView);
        //Addapterと関連づける
        adapter = new NotificationGroupListAdapter(getActivity(), R.layout.row_notificationgroup, notificationGroupList);
        // Called with true when delete mode starts and with false after a delete is confirmed;
        // each call builds a new adapter over freshly loaded data.
        if (selectFlg == true) {
            //削除ボタンの可視化
            final LinearLayout deleteRemove = (LinearLayout) contenerView.findViewById(R.id.groupRemove);
            // Shows the delete panel, which stays hidden in normal mode.
            deleteRemove.setVisibility(View.VISIBLE);
            //削除確定ボタン
            final Button setDeleagte = (Button) contenerView.findViewById(R.id.setGropupRemove);
            //削除ボタンonClickリスナー
            setDeleagte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    //選択された項目をListViewから取得
                    final SparseBooleanArray booleanArray = notificationGrouplistView.getCheckedItemPositions();
                    // getCheckedItemPositions can hold entries whose value is false (items that
                    // were unchecked), so only true values count as chosen rows.
                    final ArrayList<Integer> deleteList = new ArrayList<>();
                    for (int i = 0; i < booleanArray.size(); i++) {
                        if (booleanArray.valueAt(i)) deleteList.add(booleanArray.keyAt(i));
                    }
                    Log.d("Cycle", "deleteList:(chose)" + Arrays.toString(deleteList.toArray()));
                    // With nothing chosen, storage is left untouched, but delete mode is still
                    // left below.
                    if (deleteList.size() > 0) {
                        //選択された項目を除いたIndexのListを生成
                        final int[] afterAddDatasList = afterAddDatasIndexList(deleteList);
                        //全データ削除のちに選択を飛ばしたリストの要素のみを残す
                        removeToADDSaveDatas(afterAddDatasList);
                    }
                    //選択後の初期化
                    beforePosition = -1;
                    // Resets the static mode state before redrawing, so the new adapter shows
                    // enabled rows with no check marks.
                    clicklistGroupName.clear();
                    initView(false);
                }
            });
            // Multiple choice mode makes the ListView track the checked state that the item click
            // listener reads.
            setDeleagte.setVisibility(View.VISIBLE);
            //ListViewへCheckBoxの付加
            notificationGrouplistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            //ListViewのOnItemClickListenerの設定
            notificationGrouplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, int position, long id) {
                    Log.d("Cycle", "NotificationGroupSetting onItemClick");
                    // The listener stays attached after delete mode ends, but this guard makes
                    // taps do nothing once beforePosition is back to -1.
                    if (beforePosition != -1) {
                        //選択された項目を取得
                        final SparseBooleanArray booleanArray = notificationGrouplistView.getCheckedItemPositions();
                        final ImageView chooseCheckPosition = (ImageView) view.findViewById(R.id.chooseCheckPosition);
                        // The ListView has already toggled this position before the callback, so a
                        // true value means the row was just selected.
                        if (booleanArray.get(position) == true) {
                            //選択された項目を表示
                            chooseCheckPosition.setVisibility(View.VISIBLE);
                            clicklistGroupName.add(notificationGroupList.get(position));
                        } else {
                            //選択解除された項目を非表示
                            chooseCheckPosition.setVisibility(View.INVISIBLE);
                            //まだ選択リストに登録されていない要素から選択解除の場合に登録しないための処理
                            final String possitionItem = notificationGroupList.get(position);
                            // Removes the name only if present, so unchecking a row that was never
                            // recorded leaves the list as it was.
                            if (clicklistGroupName.indexOf(possitionItem) != -1)
                                clicklistGroupName.remove(notificationGroupList.get(position));
                        }
                    }
                }
            });
        } else {
            //削除Button非表示
            final LinearLayout deleteRemove = (LinearLayout) contenerView.findViewById(R.id.groupRemove);
            // Normal mode: only the panel is hidden; the choice mode and item click listener from
            // an earlier delete mode are not reset here.
            deleteRemove.setVisibility(View.GONE);
        }
        //ListViewとAdapterを関連付ける
        notificationGrouplistView.setAdapter(adapter);
    }

    //選択されたIDから選択を飛ばしたリストの作成
    private int[] afterAddDatasIndexList(ArrayList<Integer> deleteList) {
        // Starts from every index 0 to saveGroupCnt-1 and drops the chosen positions, giving the
        // indices to keep in ascending order.
        final ArrayList<Integer> afterAddDatas = new ArrayList<>();
        for (int i = 0; i < saveGroupCnt; i++) {
            afterAddDatas.add(i);
        }
        for (int i = 0; i < deleteList.size(); i++) {
            // indexOf finds where the Integer sits, and remove(int) then drops that slot; passing
            // the Integer straight to remove would select the object overload instead. Example: 4
            // groups with [1,3] chosen leaves [0,2].
            if (afterAddDatas.indexOf(deleteList.get(i)) != -1) {
                afterAddDatas.remove(afterAddDatas.indexOf(deleteList.get(i)));
            }
        }
        // Copied into an int array so the three after* helpers can walk it by position.
        final int[] afterAddDataIndex = new int[afterAddDatas.size()];
        for (int i = 0; i < afterAddDatas.size(); i++) {
            afterAddDataIndex[i] = afterAddDatas.get(i);
        }
        return afterAddDataIndex;
    }

    //削除後のグルーブ名を保存のためリストに退避
    private ArrayList<String> afterGroupName(int[] afterAddDataIndex) {
        final ArrayList<String> getGroupName = new ArrayList<>();
        // The caller only calls this with a non-empty array, so limit is at least 0 and
        // afterAddDataIndex[0] is valid.
        int limit = afterAddDataIndex.length - 1;
        int index = 0;
        for (int i = 0; i < saveGroupCnt; i++) {
            // Walks all stored indices while index points at the next index to keep. Example with
            // keep [0,2] and four groups: i=0 matches and index moves to 1; i=1 and i=3 do not
            // match 2; i=2 matches and index stays at limit 1.
            if (afterAddDataIndex[index] == i) {
                getGroupName.add(PreferenceData.getGroupName(KEYGroupName + i, getActivity()));
                // Stops index at the last element so the array is never read past its end; since i
                // only grows, the last kept value cannot match twice.
                if (index < limit) {
                    index++;
                }
            }
        }
        return getGroupName;
    }

    //削除後のアドレスリストを保存のためリストに退避
    private ArrayList<String[]> afterGrooupAddress(int[] afterAddDataIndex) {
        // Same kept-index walk as afterGroupName, collecting each kept group's address array in
        // the same order.
        final ArrayList<String[]> getAllGroupList = new ArrayList<>();
        int limit = afterAddDataIndex.length - 1;
        int index = 0;
        for (int i = 0; i < saveGroupCnt; i++) {
            if (afterAddDataIndex[index] == i) {
                getAllGroupList.add(PreferenceData.getGroupAddressList(KEYGroupsetAddress + i, getActivity()));
                if (index < limit) {
                    index++;
                }
            }
        }
        return getAllGroupList;
    }

    //削除後のステータスリストを保存のためリストに退避
    private ArrayList<boolean[]> afterNofiticationStutus(int[] afterAddDataIndex) {
        // Same walk again, so names, addresses and flags line up entry by entry for AddSaveDatas.
        final ArrayList<boolean[]> getNotificationONOFF = new ArrayList<>();
        int limit = afterAddDataIndex.length - 1;
        int index = 0;
        for (int i = 0; i < saveGroupCnt; i++) {
            if (afterAddDataIndex[index] == i) {
                getNotificationONOFF.add(getONOFFStatusData(i));
                if (index < limit) {
                    index++;
                }
            }
        }
        return getNotificationONOFF;
    }

    //再配置
    private void removeToADDSaveDatas(int[] afterAddDataIndex) {

        Log.d("Cycle", "afterAddDataIndex:" + Arrays.toString(afterAddDataIndex));
        // The number of groups left after deletion; it becomes the new stored count.
        final int remainGroupCnt = afterAddDataIndex.length;
        ArrayList<String> getAllGroupList = new ArrayList<>();
        ArrayList<String[]> getAllGroupAddressList = new ArrayList<>();
        ArrayList<boolean[]> getNotificationONOFF = new ArrayList<>();

        if (remainGroupCnt > 0) {
            // Reread from storage so the after* helpers walk the stored count rather than the last
            // loaded value.
            saveGroupCnt = PreferenceData.getGroupSetCnt(TOTALGROUPCNYKEY, getActivity());
            //グルーブ名を退避
            getAllGroupList = afterGroupName(afterAddDataIndex);
            Log.d("Cycle", "getAllGroupList:" + Arrays.toString(getAllGroupList.toArray()));
            //アドレスを退避
            getAllGroupAddressList = afterGrooupAddress(afterAddDataIndex);
            Log.d("Cycle", "getAllGroupAddressList:" + Arrays.toString(getAllGroupAddressList.toArray()));
            //ONOFFステータスを退避
            getNotificationONOFF = afterNofiticationStutus(afterAddDataIndex);
            Log.d("Cycle", "getNotificationONOFF:" + Arrays.toString(getNotificationONOFF.toArray()));
        }
        //全データの削除を実行
        removeSaveDatas();
        // Writes the new count first because AddSaveDatas reads it back to know how many entries
        // to store.
        PreferenceData.saveGroupSetCnt(remainGroupCnt, TOTALGROUPCNYKEY, getActivity());
        // When every group was deleted, only the zero count is left in storage.
        if (remainGroupCnt > 0) {
            //残すデータの再格納
            AddSaveDatas(getAllGroupList, getAllGroupAddressList, getNotificationONOFF);
        }
    }

    //削除用のListViewを表示
    public void removeAddressDatas() {
        // Delete mode is entered only when at least one group exists.
        if (notificationGroupList.size() > 0) {
            // This value is the only one removeSelectDatas treats as active delete mode.
            beforePosition = 100;
            initView(true);
        }
    }

    //全データ削除
    private void removeSaveDatas() {
        // The loop bound reads the stored count each time; it stays fixed during the loop because
        // the count key is removed only afterwards.
        for (int i = 0; i < PreferenceData.getGroupSetCnt(TOTALGROUPCNYKEY, getActivity()); i++) {
            PreferenceData.removeDatas(KEYGroupName + i, getActivity());
            PreferenceData.removeDatas(KEYGroupsetAddress + i, getActivity());
            PreferenceData.removeDatas(KEYGroupALARMONOFF + i, getActivity());
            PreferenceData.removeDatas(KEYGroupMANDOWNONOFF + i, getActivity());
            PreferenceData.removeDatas(KEYGroupFAULTONOFF + i, getActivity());
            PreferenceData.removeDatas(KEYGroupREMINDONOFF + i, getActivity());
        }
        // Removes the count last so it still bounds the loop above; the caller then writes the new
        // count.
        PreferenceData.removeDatas(TOTALGROUPCNYKEY, getActivity());
    }

    //全データ再格納
    private void AddSaveDatas(ArrayList<String> getAllGroupList, ArrayList<String[]> getAllGroupAddressList, ArrayList<boolean[]> getNotificationONOFF) {
        // Reads the count just written by removeToADDSaveDatas, which equals the size of each of
        // the three lists.
        int saveTotalCnt = PreferenceData.getGroupSetCnt(TOTALGROUPCNYKEY, getActivity());
        for (int i = 0; i < saveTotalCnt; i++) {
            // Entries are packed from index 0, so remaining groups take consecutive keys after a
            // delete.
            if (i < maxCnt) {
                //グループ名
                PreferenceData.saveGroupName(getAllGroupList.get(i), KEYGroupName + i, getActivity());
            }
        }
        for (int i = 0; i < saveTotalCnt; i++) {
            if (i < maxCnt) {
                //グループに登録されているアドレス
                PreferenceData.saveGroupAddressList(getAllGroupAddressList.get(i), KEYGroupsetAddress + i, getActivity());
            }
        }
        for (int i = 0; i < saveTotalCnt; i++) {
            if (i < maxCnt) {
                //通知設定ONOFF
                boolean[] status = getNotificationONOFF.get(i);
                // Array slots 0 to 3 map to the alarm, man-down, fault and remind keys, the same
                // order that setONOFFStatus and getONOFFStatusData use.
                PreferenceData.saveONOFFStatus(status[0], KEYGroupALARMONOFF + i, getActivity());
                PreferenceData.saveONOFFStatus(status[1], KEYGroupMANDOWNONOFF + i, getActivity());
                PreferenceData.saveONOFFStatus(status[2], KEYGroupFAULTONOFF + i, getActivity());
                PreferenceData.saveONOFFStatus(status[3], KEYGroupREMINDONOFF + i, getActivity());
            }
        }
    }

    //グルーブ名をKeyから取得
    private ArrayList<String> readGroupName() {
        //初期化
        notificationONOFFStatu.clear();
        // Refills the same list object held by the adapter, so later views reflect the reload
        // without building a new adapter.
        notificationGroupList.clear();

        //保存されているグループ数の取得
        saveGroupCnt = PreferenceData.getGroupSetCnt(TOTALGROUPCNYKEY, getActivity());
        // Loads names and flags for indices 0 to count-1 in the same order, so positions in both
        // lists match.
        for (int i = 0; i < saveGroupCnt; i++) {
            //グルーブ名の取得
            notificationGroupList.add(PreferenceData.getGroupName(KEYGroupName + i, getActivity()));
            //グループONOFFの取得
            final boolean[] status = getONOFFStatusData(i);
            //ONOFFステータス郡にセット
            notificationONOFFStatu.add(status);
        }
        return notificationGroupList;
    }

    //ON/OFFステータスをUserPreferenceにSave
    private void setONOFFStatus(boolean[] status, int index) {
        // Status slot i is written under key i of this array, so the array must hold at least four
        // values.
        final String[] statusString = {KEYGroupALARMONOFF + index,KEYGroupMANDOWNONOFF + index,KEYGroupFAULTONOFF + index,KEYGroupREMINDONOFF + index};
        for (int i = 0; i < statusString.length; i++) {
            PreferenceData.saveONOFFStatus(status[i], statusString[i], getActivity());
        }
    }

    //ON/OFFステータスをUserPreferenceからLoad
    private boolean[] getONOFFStatusData(int position) {
        // Returns a new array on every call, so callers may change it without touching stored
        // values.
        final boolean[] getstatus = new boolean[4];
        final String[] statusString = {KEYGroupALARMONOFF + position,KEYGroupMANDOWNONOFF + position,KEYGroupFAULTONOFF + position,KEYGroupREMINDONOFF + position};
        for (int i = 0; i < getstatus.length; i++) {
            getstatus[i] = PreferenceData.getONOFFStatus(statusString[i], getActivity());
        }
        return getstatus;
    }

    //グループ名をKeyへに登録
    private void setGroupName(String saveData) {
        // At the cap the name is not stored, and onClick's reload then drops it from the list
        // again.
        if (saveGroupCnt < maxCnt) {
            PreferenceData.saveGroupName(saveData, KEYGroupName + saveGroupCnt, getActivity());
            // A new group starts with an empty address list and all four flags off.
            PreferenceData.saveGroupAddressList(new String[0], KEYGroupsetAddress + saveGroupCnt, getActivity());
            boolean[] status = {false,false,false,false};
            setONOFFStatus(status, saveGroupCnt);
            // The count is bumped and saved only after the new entries are written, so they are
            // stored at the old count's index.
            saveGroupCnt++;
            PreferenceData.saveGroupSetCnt(saveGroupCnt, TOTALGROUPCNYKEY, getActivity());
            //グループ名のリロード
            notificationGroupList = readGroupName();
            //View更新
            adapter.notifyDataSetChanged();
        }
    }

    private void checkSaveGroup(String ueserSaveTXT) {
        // Duplicate names are rejected, so the string matching that clicklistGroupName relies on
        // stays unique per row.
        if (notificationGroupList.indexOf(ueserSaveTXT) == -1) {
            // Adds the name right away; setGroupName's reload then replaces the list with what
            // storage holds.
            notificationGroupList.add(ueserSaveTXT);
            setGroupName(ueserSaveTXT);
        }
    }

    //Buttonの押下処理
    @Override
    public void onClick(View v) {

        Log.d("Cycle", "NotificationGroupSetting onClick");
        if (v.getId() == R.id.signupGroupButton) {
            //登録Button押下
            if (!mSignupGroup.getText().toString().equals("")) {
                // Empty text is ignored; otherwise the name is checked, stored and reloaded before
                // the list is redrawn.
                checkSaveGroup(mSignupGroup.getText().toString());
                //グループ名をKeyから取得
                notificationGroupList = readGroupName();

                //リスト更新通知
                notificationGrouplistView.invalidateViews();
                //キーボードを隠す
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Inner class so rows can read the fragment's flag list and delete-mode state and write flag
     * changes straight to storage.
     */
    class NotificationGroupListAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;
        private int mResource;
        private ArrayList<String> mItems;

        /**
         * Order matches the flag order in notificationONOFFStatu: alarm, man-down, fault, remind.
         */
        int[] switchID = {R.id.switchsetAlarm, R.id.switchsetmandown, R.id.switchsetfaule, R.id.switchsetRemaind};
        /**
         * Shared by every row and overwritten on each getView call, so the click listeners reload
         * it for their own position before use.
         */
        boolean[] status;

        NotificationGroupListAdapter(@NonNull Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            mResource = resource;
            mItems = objects;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled by the ListView, so every value and listener is set again
                // below regardless of where the view came from.
                convertView = mInflater.inflate(mResource, null);
            }

            String groupName = mItems.get(position);
            final TextView mGropuName = (TextView) convertView.findViewById(R.id.rowlistgroupName);
            mGropuName.setText(groupName);

            // Takes the flag array for this row by position, which relies on the flag list and
            // name list staying in step.
            status = notificationONOFFStatu.get(position);
            Log.d("Cycle", "onCheckedChanged getview potision:" + position);
            Log.d("Cycle", "onCheckedChanged getview status:" + Arrays.toString(notificationONOFFStatu.get(position)));
            final Switch[] switchGroup = new Switch[switchID.length];
            final ImageButton addButton = (ImageButton) convertView.findViewById(R.id.rowlistgroupAddButton);

            switchGroup[0] = (Switch) convertView.findViewById(switchID[0]);
            switchGroup[0].setChecked(status[0]);
            switchGroup[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Gets this row's own array, updates one slot from the switch, then saves all
                    // four flags for this position.
                    status = notificationONOFFStatu.get(position);
                    status[0] = switchGroup[0].isChecked();
                    Log.d("Cycle", "onCheckedChanged:(potision)" + position + " status:" + Arrays.toString(status));
                    setONOFFStatus(status, position);
                    notificationONOFFStatu.set(position, status);
                    clickchangeFoucasable(addButton, switchGroup);
                }
            });
            switchGroup[1] = (Switch) convertView.findViewById(switchID[1]);
            switchGroup[1].setChecked(status[1]);
            switchGroup[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    status = notificationONOFFStatu.get(position);
                    status[1] = switchGroup[1].isChecked();
                    Log.d("Cycle", "onCheckedChanged:(potision)" + position + " status:" + Arrays.toString(status));
                    setONOFFStatus(status, position);
                    notificationONOFFStatu.set(position, status);
                    clickchangeFoucasable(addButton, switchGroup);
                }
            });
            switchGroup[2] = (Switch) convertView.findViewById(switchID[2]);
            switchGroup[2].setChecked(status[2]);
            switchGroup[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    status = notificationONOFFStatu.get(position);
                    status[2] = switchGroup[2].isChecked();
                    Log.d("Cycle", "onCheckedChanged:(potision)" + position + " status:" + Arrays.toString(status));
                    setONOFFStatus(status, position);
                    notificationONOFFStatu.set(position, status);
                    clickchangeFoucasable(addButton, switchGroup);
                }
            });
            switchGroup[3] = (Switch) convertView.findViewById(switchID[3]);
            switchGroup[3].setChecked(status[3]);
            switchGroup[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    status = notificationONOFFStatu.get(position);
                    status[3] = switchGroup[3].isChecked();
                    Log.d("Cycle", "onClick:(potision)" + position + " status:" + Arrays.toString(status));
                    setONOFFStatus(status, position);
                    notificationONOFFStatu.set(position, status);
                    clickchangeFoucasable(addButton, switchGroup);
                }
            });

            // Opens the address screen for the group at this row position; the position matches
            // the stored key index.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            //グループ名登録画面から通知設定画面へ遷移用のBooleanをFalseに変更
                            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            // Leaves delete mode and flips both menu flags before the screen is
                            // replaced.
                            prefs.edit().putBoolean("GroupMenuAddKey", false).apply();
                            //削除選択状態を解除
                            beforePosition = -1;
                            clicklistGroupName.clear();

                            //グループ名登録画面から通知設定画面へ遷移用のBooleanをTrueに変更
                            prefs.edit().putBoolean("AddressMenuAddKey", true).apply();

                            // Fragmentクラスの入れ替え
                            final FragmentManager fragmentManager = getFragmentManager();
                            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // ReplaceでFragment入れ替え
                            fragmentTransaction.replace(R.id.contener, NotificationAddressSetting.newInstance(position), ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());

                            // backstackにAdd
                            fragmentTransaction.addToBackStack(ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
                            fragmentTransaction.commit();
                            // 保留中のトランザクションを即時実行
                            fragmentManager.executePendingTransactions();
                        }
                    });
                }
            });

            // In delete mode the checked state and check image are rebuilt from the kept names, so
            // choices survive a full redraw.
            if (beforePosition != -1) {
                //選択されたContentのCheckImageを表示、未選択のContentのCheckImageを非表示
                final ImageView chooseCheckPosition = (ImageView) convertView.findViewById(R.id.chooseCheckPosition);
                if (clicklistGroupName.indexOf(groupName) != -1) {
                    // Setting the ListView's checked state here keeps getCheckedItemPositions in
                    // line with the restored names when delete is confirmed.
                    notificationGrouplistView.setItemChecked(position, true);
                    chooseCheckPosition.setVisibility(View.VISIBLE);
                } else {
                    notificationGrouplistView.setItemChecked(position, false);
                    chooseCheckPosition.setVisibility(View.INVISIBLE);
                }
                clickchangeFoucasable(addButton, switchGroup);
                // Disables the switches and add button in delete mode and removes their focus, so
                // a tap on the row goes to the ListView item click.
                clickEnableView(addButton, switchGroup, false);
            } else {
                clickEnableView(addButton, switchGroup, true);
            }

            // Even and odd positions get alternating background colours.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.nomalListColor01);
            } else {
                convertView.setBackgroundResource(R.color.nomalListColor02);
            }
            return convertView;
        }

        //削除時のListView押下時の描画変更のために選択不可にするViewをListViewから選択不可にする
        private void clickEnableView(final ImageButton addButton, final Switch[] switchGroup, boolean b) {
            for (final Switch switchView : switchGroup) {
                switchView.setEnabled(b);
            }
            // The add button's image also changes to show whether it is enabled.
            if (b) {
                addButton.setImageResource(R.drawable.addbutton);
            } else {
                addButton.setImageResource(R.drawable.addbutton_off);
            }
            addButton.setEnabled(b);
        }

        //削除時のListView押下時の描画変更のために選択不可にするViewから制御を無くす
        private void clickchangeFoucasable(final ImageButton addButton, final Switch[] switchGroup) {
            // Focusable child views in a row stop the ListView from firing item clicks, so focus
            // is turned off for all five controls.
            switchGroup[0].setFocusable(false);
            switchGroup[1].setFocusable(false);
            switchGroup[2].setFocusable(false);
            switchGroup[3].setFocusable(false);
            addButton.setFocusable(false);
            switchGroup[0].setFocusableInTouchMode(false);
            switchGroup[1].setFocusableInTouchMode(false);
            switchGroup[2].setFocusableInTouchMode(false);
            switchGroup[3].setFocusableInTouchMode(false);
            addButton.setFocusableInTouchMode(false);
        }
    }
}
