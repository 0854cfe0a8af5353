/*
 * Shows the saved list of notification addresses (e-mail addresses or phone numbers), lets the
 * user add new ones through a filtered text field, and reuses the same list to pick members of a
 * notification group, delete addresses, or import a received list. The static beforePosition
 * selects the mode: -1 is plain editing, an index from newInstance is group selection, 100 is
 * deletion and -100 is import. onStart, initView, the row adapter and the click handlers all
 * branch on it. The full list is stored in preferences under ADDRESSKEYName and reloaded by
 * getPrfAddresslist; clicklistAddresName holds the checked addresses that the adapter uses to
 * redraw checks, and each group's members are stored under "KEYGroupsetAddress" plus its index.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class NotificationAddressSetting extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Preference key for the full registered address array; every read and write of the list goes
     * through it.
     */
    private static final String ADDRESSKEYName = "ADDRESSKEYName";
    public View contenerView;
    private Button mCreateDataButton;
    private Button mNotificationGroupButton;
    private EditText mSignupAddress;
    private ListView notificationAddresslistView;// 通知アドレスListView
    private ArrayList<String> notificationAddressList;// 通知アドレス
    private ArrayList<String> notificationAddressListcopy;// 通知アドレスcopy用
    /**
     * Addresses currently checked in the selection modes; getView seeds it from a group's saved
     * members, onItemClick adds and removes entries, and getView reads it to set each row's check.
     */
    private ArrayList<String> clicklistAddresName;// クリックリスト
    private NotificationAddressListAdapter adapter; //アドレスAdapter
    /**
     * Static so newInstance can set the mode before the fragment exists; the value is shared by
     * every instance and lasts until onDestroy resets it to -1.
     */
    private static int beforePosition = -1;
    /**
     * Cap used by onClickSignupAddressButton and addresslistUpdateDatas; once the list holds 100
     * entries, further addresses are not added and no message is shown.
     */
    private final int maxCnt = 100;//最大登録数
    /**
     * Saved members of the group being edited; getView copies them into clicklistAddresName once
     * and then replaces this with an empty array.
     */
    private String[] notificationGroupAddress;

    /**
     * addresslistUpdate stores the saved list here, and addresslistUpdateDatas later merges the
     * chosen addresses into it.
     */
    public void setNotificationAddressListcopy(ArrayList<String> notificationAddressListcopy) {
        this.notificationAddressListcopy = notificationAddressListcopy;
    }

    public ArrayList<String> getNotificationAddressListcopy() {
        return notificationAddressListcopy;
    }

    /**
     * The click list is created once per instance; onStart does not reset it, so checks made
     * before a stop and restart are kept.
     */
    public NotificationAddressSetting() {
        super();
        clicklistAddresName = new ArrayList<>();
    }

    /**
     * The bundle carries nothing; the group index reaches the fragment only through the static
     * beforePosition.
     */
    public static NotificationAddressSetting newInstance(int position) {
        Bundle args = new Bundle();
        beforePosition = position;
        NotificationAddressSetting fragment = new NotificationAddressSetting();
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
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in a field because onStart, initView and the handlers look up all child views from
        // it.
        contenerView = inflater.inflate(R.layout.fragment_notificationaddresssetting, container, false);
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((APPMainTOPActivity) getActivity()).setMenuData();

        mSignupAddress = contenerView.findViewById(R.id.signupAddressEdit);
        // 入力フィールド外押したらキーボード閉めるんだぞ
        mSignupAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    final InputMethodManager manager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // 入力フィールドの文字チェックするんだぞ
        mSignupAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each edit, so it sees the final text: the register button is enabled only
            // when Utillty accepts the text as an e-mail address or a phone number, and is
            // disabled otherwise.
            @Override
            public void afterTextChanged(Editable s) {
                if (Utillty.isEmailAddress(mSignupAddress.getText().toString())) {
                    mCreateDataButton.setBackgroundResource(R.drawable.buttonsmall);
                    mCreateDataButton.setEnabled(true);
                } else if (Utillty.isPhoneNumber(mSignupAddress.getText().toString())) {
                    mCreateDataButton.setBackgroundResource(R.drawable.buttonsmall);
                    mCreateDataButton.setEnabled(true);
                } else {
                    mCreateDataButton.setBackgroundResource(R.drawable.okbutton_off);
                    mCreateDataButton.setEnabled(false);
                }
            }
        });

        // This filter also updates the button, but a filter runs before the edit is applied, so
        // getText() still returns the previous text; afterTextChanged then sets the state for the
        // new text.
        InputFilter phoneFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // 文字チェックするんだよ
                if (Utillty.isEmailAddress(mSignupAddress.getText().toString())) {
                    mCreateDataButton.setBackgroundResource(R.drawable.buttonsmall);
                    mCreateDataButton.setEnabled(true);
                } else if (Utillty.isPhoneNumber(mSignupAddress.getText().toString())) {
                    mCreateDataButton.setBackgroundResource(R.drawable.buttonsmall);
                    mCreateDataButton.setEnabled(true);
                } else {
                    mCreateDataButton.setBackgroundResource(R.drawable.okbutton_off);
                    mCreateDataButton.setEnabled(false);
                }
                // Keeps the inserted text only if every character is a letter, digit or one of - _
                // . @ +, and otherwise rejects the whole insertion. For example, typing "a" is
                // kept, while pasting "a b" inserts nothing because of the space.
                if (charSequence.toString().matches("[-_.@A-Za-z0-9+]+")) {
                    return charSequence;
                } else if (charSequence.equals("")) {
                    return charSequence;
                }
                return "";
            }
        };
        InputFilter[] filters = new InputFilter[]{phoneFilter};
        mSignupAddress.setFilters(filters);
        // The watcher and filter above use mCreateDataButton, which is assigned just below; they
        // fire only on later edits, after it is set.
        mNotificationGroupButton = contenerView.findViewById(R.id.notificationGroupButton);
        mNotificationGroupButton.setOnClickListener(this);
        mCreateDataButton = contenerView.findViewById(R.id.signupAddressButton);
        mCreateDataButton.setOnClickListener(this);
        // Starts with the off background; the watcher switches it on once the text is valid.
        mCreateDataButton.setBackgroundResource(R.drawable.okbutton_off);
        boolean selectMode = false;
        // Any mode other than -1 loads the saved members under the group key for beforePosition,
        // prepares an empty copy list, and turns on the selection UI through initView.
        if (beforePosition != -1) {
            notificationGroupAddress = PreferenceData
                    .getGroupAddressList("KEYGroupsetAddress" + beforePosition, getActivity());
            notificationAddressListcopy = new ArrayList<String>();
            Log.d("Cycle", "notificationGroupAddress:" + Arrays.toString(notificationGroupAddress));
            selectMode = true;
        }

        initView(selectMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 遷移元の画面名を設定
        ((APPMainTOPActivity) getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared mode so that a later instance not created through newInstance starts
        // in plain mode.
        beforePosition = -1;
    }

    //データの確定
    private void onComfirmButton(String[] groupArrayList) {
        // Saves the chosen members under the current group's key, then pops back to the caller;
        // executePendingTransactions makes the pop finish before the method returns.
        PreferenceData.saveGroupAddressList(groupArrayList, "KEYGroupsetAddress" + beforePosition, getActivity());
        FragmentManager manager = getFragmentManager();
        // バックスタックから一つ戻る
        manager.popBackStack();
        // スタックにあってまだコミットされていないトランザクションをすぐに実行する
        manager.executePendingTransactions();
    }

    /**
     * Enters delete mode only when there is something to delete. Both the group list and the click
     * list are emptied first, so the check boxes appear with nothing pre-checked.
     */
    public void removeAddressDatas() {
        if (notificationAddressList.size() > 0) {
            beforePosition = 100;
            notificationGroupAddress = new String[0];
            clicklistAddresName.clear();
            initView(true);
        }
    }

    /**
     * true shows the three input widgets; false hides them with INVISIBLE, so they keep their
     * space in the layout.
     */
    private void invisibleViewS(boolean visible) {
        if (visible) {
            mNotificationGroupButton.setVisibility(View.VISIBLE);
            mCreateDataButton.setVisibility(View.VISIBLE);
            mSignupAddress.setVisibility(View.VISIBLE);
        } else {
            mNotificationGroupButton.setVisibility(View.INVISIBLE);
            mCreateDataButton.setVisibility(View.INVISIBLE);
            mSignupAddress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Imports a received list. When it is non-empty, this saves the stored list as the merge base,
     * empties the shown list and the checks, and enters mode -100 so initView keeps this list
     * instead of reloading preferences. Duplicates are dropped: [a@x, a@x, b@y] is shown as [a@x,
     * b@y]. An empty list leaves the mode as it was.
     */
    public void addresslistUpdate(ArrayList<String> addressArrayList) {
        if (addressArrayList.size() > 0) {
            setNotificationAddressListcopy(getPrfAddresslist());
            notificationAddressList.clear();
            clicklistAddresName.clear();
            beforePosition = -100;
        }
        for (int i = 0; i < addressArrayList.size(); i++) {
            if (notificationAddressList.indexOf(addressArrayList.get(i)) == -1) {
                notificationAddressList.add(addressArrayList.get(i));
            }
        }
        final boolean intentmode = true;
        initView(intentmode);
    }

    /**
     * Merges the chosen addresses into the copy list, which addresslistUpdate or onStart must
     * already have set. Addresses already present are skipped and none are added past maxCnt: with
     * 99 stored and three new ones chosen, only the first is added. The result is saved, reloaded
     * and shown in plain mode.
     */
    private void addresslistUpdateDatas(ArrayList<String> addressArrayList) {
        beforePosition = -1;
        for (int i = 0; i < addressArrayList.size(); i++) {
            if (notificationAddressListcopy.indexOf(addressArrayList.get(i)) <= -1) {
                if (notificationAddressListcopy.size() < maxCnt) {
                    notificationAddressListcopy.add(addressArrayList.get(i));
                }
            }
        }
        notificationAddressList = getNotificationAddressListcopy();
        PreferenceData.saveAddressArray((notificationAddressList.toArray(new String[notificationAddressList.size()])), ADDRESSKEYName, getActivity());
        // Reloading gives a fresh list instance that matches what was just saved.
        notificationAddressList = getPrfAddresslist();
        clicklistAddresName.clear();
        final boolean intentmode = false;
        initView(intentmode);
        mCreateDataButton.setEnabled(true);
        mCreateDataButton.setBackgroundResource(R.drawable.buttonsmall);
    }

    /**
     * mode true shows the selection panel and a multi-choice list, and false hides the panel.
     * Outside mode -100 the list is reloaded from preferences first, so any unsaved changes to
     * notificationAddressList are dropped here.
     */
    private void initView(boolean mode) {
        if (beforePosition != -100) {
            notificationAddressList = getPrfAddresslist();
        }
        invisibleViewS(true);
        if (beforePosition == -100) {
            invisibleViewS(false);
        }
        notificationAddresslistView = contenerView.findViewById(R.id.notificationAddressListView);
        // ArrayAdapter wraps the given list object, so the adapter sees later changes only while
        // notificationAddressList still refers to that same list.
        adapter = new NotificationAddressListAdapter(getActivity(), R.layout.row_nomallist, notificationAddressList);
        if (mode) {
            LinearLayout groupAdd = contenerView.findViewById(R.id.groupAdd);
            groupAdd.setVisibility(View.VISIBLE);
            Button btnadd = (Button) contenerView.findViewById(R.id.setGropupAdd);
            // リスナーをボタンに登録
            btnadd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // メール送信の選択チェックを外したらグループリストからも外れるんだよ
                    SparseBooleanArray sparseBooleanArray = notificationAddresslistView.getCheckedItemPositions();
                    // アドレス削除モード
                    if (beforePosition == 100) {
                        // 削除対象のリスト
                        ArrayList<String> deleteList = new ArrayList<>();
                        // Walks keys 0 to size−1 of the checked-position array and uses each key
                        // as a list position.
                        for (int i = 0; i < sparseBooleanArray.size(); i++) {
                            if (sparseBooleanArray.get(i)) {
                                deleteList.add(notificationAddressList.get(i));
                            }
                        }
                        Log.d("Cycle", "deleteList:(chose)" + Arrays.toString(deleteList.toArray()));
                        // プリファレンスにアドレス保存
                        PreferenceData.saveAddressArray(Utillty.clearListIterater(deleteList, notificationAddressList),
                                ADDRESSKEYName, getActivity());
                        if (deleteList.size() <= 0) {
                            deleteList = new ArrayList<>();
                        }
                        // 各アドレスグループから子のアドレスを削除
                        deleteGroupAddress(deleteList);
                        // Group Listからやってきたが確定
                        beforePosition = -1;
                        // ListViewを更新する
                        initView(false);
                    } else if (beforePosition != -100) {
                        // 上記以外ホントのメールグループへアドレス追加モード
                        ArrayList<String> chatchedList = new ArrayList<>();
                        // The checked addresses become the group's full member list and replace
                        // its saved one.
                        for (int i = 0; i < sparseBooleanArray.size(); i++) {
                            if (sparseBooleanArray.get(i)) {
                                chatchedList.add(notificationAddressList.get(i));
                            }
                        }
                        String[] addStringList = chatchedList.toArray(new String[chatchedList.size()]);
                        // グループアドレスリストを保存
                        onComfirmButton(addStringList);
                        Log.d("Cycle", "selectAddress:(chose)" + Arrays.toString(chatchedList.toArray()));
                    } else {
                        // 受け取ったアドレスを登録済みリストへ追加するモード
                        ArrayList<String> chatchedList = new ArrayList<>();
                        for (int i = 0; i < sparseBooleanArray.size(); i++) {
                            if (sparseBooleanArray.get(i)) {
                                // If any checked address is a phone number and SEND_SMS has not
                                // been granted, permission is requested with code 1002 and the
                                // method returns before anything is saved. The user must confirm
                                // again after granting, because onRequestPermissionsResult only
                                // logs.
                                if (Utillty.isPhoneNumber(notificationAddressList.get(i))
                                        && getActivity().checkSelfPermission(Manifest.permission.SEND_SMS)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    getActivity().requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                                            1002);
                                    return;
                                }
                                chatchedList.add(notificationAddressList.get(i));
                            }
                        }
                        addresslistUpdateDatas(chatchedList);
                    }
                }
            });
            btnadd.setVisibility(View.VISIBLE);
            // Multi-choice mode is what lets getCheckedItemPositions report checked rows to the
            // button handler and onItemClick.
            notificationAddresslistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            notificationAddresslistView.setOnItemClickListener(this);
        } else {
            LinearLayout groupAdd = contenerView.findViewById(R.id.groupAdd);
            // GONE, so the panel takes no space in plain mode.
            groupAdd.setVisibility(View.GONE);
        }
        notificationAddresslistView.setAdapter(adapter);
    }

    /**
     * Walks group indices from 0 up to the count stored under "TOTALGROUPCNYKEY" and rewrites each
     * non-empty group without the deleted addresses. Empty groups are not rewritten.
     */
    private void deleteGroupAddress(ArrayList<String> delSetting) {
        Log.d("Cycle", "deleteGroupAddress clear:(chose)" + Arrays.toString(delSetting.toArray()));
        int allCount = PreferenceData.getGroupSetCnt("TOTALGROUPCNYKEY", getActivity());
        //存在するグループセットの各アドレス呼び出しループ
        for (int j = 0; j < allCount; j++) {
            String[] groupAddresList = PreferenceData.getGroupAddressList("KEYGroupsetAddress" + j, getActivity());
            // 個別に登録されているアドレスの数
            if (groupAddresList.length > 0) {
                ArrayList<String> groupAddressArrayList = new ArrayList<>();
                Collections.addAll(groupAddressArrayList, groupAddresList);
                // 個別削除したいアドレスをグループアドレスから削除
                String[] resAllAddress = Utillty.clearListIterater(delSetting, groupAddressArrayList);
                Log.d("Cycle", "deleteGroupAddress resAllAddress:(chose)" + Arrays.toString(resAllAddress));
                // 個別削除後のプリファレンス保存
                PreferenceData.saveGroupAddressList(resAllAddress, "KEYGroupsetAddress" + j, getActivity());
            }
        }
    }

    /**
     * Returns a new list on each call, or an empty one when nothing is saved (null). Any caller
     * that replaces notificationAddressList with it must also rebuild the adapter.
     */
    private ArrayList<String> getPrfAddresslist() {
        ArrayList<String> ret = new ArrayList<>();
        String[] saveAddress = PreferenceData.getAddressArray(ADDRESSKEYName, getActivity());
        if (saveAddress != null) {
            Collections.addAll(ret, saveAddress);
        }
        return ret;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Cycle", "NotificationAddressSetting onActivityResult");
    }

    /**
     * Only logs; neither a grant nor a denial of SEND_SMS retries the pending save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Cycle", "NotificationAddressSetting onRequestPermissionsResult");
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction;
        switch (v.getId()) {
            case R.id.signupAddressButton:
                // アドレス入力欄から登録ボタン
                if (!mSignupAddress.getText().toString().equals("")) {
                    // 電話番号ならSMS送信のパーミッションが必要
                    if (Utillty.isPhoneNumber(mSignupAddress.getText().toString())) {
                        // Phone numbers need SEND_SMS. Without it, permission is requested with
                        // code 1001 and the address is not saved on this tap.
                        if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS)
                                != PackageManager.PERMISSION_GRANTED) {
                            int requestCode = 1001;
                            getActivity().requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                                    requestCode);
                            return;
                        }
                    }
                    onClickSignupAddressButton(v);
                }
                break;
            case R.id.notificationGroupButton:
                // Sets GroupMenuAddKey to true in the default preferences before navigating.
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                        .edit()
                        .putBoolean("GroupMenuAddKey", true).apply();
                FragmentManager manager = getFragmentManager();
                // Plain and delete modes open the group screen on top of this one, and delete mode
                // is cancelled first. Group-selection and import modes return to the previous
                // screen instead.
                if (beforePosition == -1 || beforePosition == 100) {
                    if (beforePosition == 100) {
                        beforePosition = -1;
                        clicklistAddresName.clear();
                    }
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.contener, NotificationGroupSetting.newInstance(),
                            ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName());
                    transaction.addToBackStack(ScreenTAG.TAGCHILD.APPSETTINGGROUP.getTagChildName());
                    transaction.commit();
                    manager.executePendingTransactions();
                } else {
                    // バックスタックから一つ戻る
                    manager.popBackStack();
                    // スタックにあってまだコミットされていないトランザクションをすぐに実行する
                    manager.executePendingTransactions();
                }
                break;

        }
    }

    /**
     * Row adapter that also keeps each row's check mark and ListView checked state in step with
     * clicklistAddresName.
     */
    class NotificationAddressListAdapter extends ArrayAdapter<String> {
        private int mResource;
        private ArrayList<String> mItems;
        private LayoutInflater mInflater;

        NotificationAddressListAdapter(@NonNull Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            mResource = resource;
            mItems = objects;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;
            // Reuses a recycled row when one is given, and inflates a new one only when
            // convertView is null.
            if (convertView == null) {
                view = mInflater.inflate(mResource, null);
            } else {
                view = convertView;
            }
            String item = mItems.get(position);
            // In every mode but -1, the row's checked state and icon follow clicklistAddresName,
            // so checks survive scrolling and adapter rebuilds.
            if (beforePosition != -1) {
                // 前回の値がある場合、前回登録したアドレスをユーザーで外したい可能性があるので前回値チェックするのだ
                if (beforePosition != -100) {
                    // Import mode skips this, so saved group members are not mixed into a received
                    // list.
                    if (notificationGroupAddress.length > 0) {
                        Collections.addAll(clicklistAddresName, notificationGroupAddress);
                        notificationGroupAddress = new String[0];// 前回値の取り込みは一度だけ
                    }
                }
                ImageView chooseCheckPosition = (ImageView) view.findViewById(R.id.chooseCheckPosition);
                if (clicklistAddresName.indexOf(item) != -1) {
                    notificationAddresslistView.setItemChecked(position, true);
                    chooseCheckPosition.setVisibility(View.VISIBLE);
                } else {
                    notificationAddresslistView.setItemChecked(position, false);
                    chooseCheckPosition.setVisibility(View.INVISIBLE);
                }
            }
            TextView cnameTextView = (view.findViewById(R.id.rowlistItemtext));
            cnameTextView.setText(item);
            // Alternates row backgrounds: positions 0, 2, 4 use color 01, and positions 1, 3, 5
            // use color 02.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.color.nomalListColor01);
            } else {
                view.setBackgroundResource(R.color.nomalListColor02);
            }
            return view;
        }
    }

    // 未登録のメールアドレスか電話番号ならリストに追加
    private void checkSaveAddress(String address) {
        // Duplicates, and text that is neither an e-mail address nor a phone number, are ignored
        // without a message.
        if (notificationAddressList.indexOf(address) == -1) {
            if (Utillty.isEmailAddress(address)) {
                notificationAddressList.add(address);
            } else if (Utillty.isPhoneNumber(address)) {
                notificationAddressList.add(address);
            }
        }
    }

    /**
     * adapter.clear() empties the list object the old adapter wraps. notificationAddressList must
     * therefore point to a new list first, as onClickSignupAddressButton does; otherwise the shown
     * list itself would be emptied.
     */
    private void updataListView() {
        mSignupAddress.setText("");
        adapter.clear();
        adapter = new NotificationAddressListAdapter(getActivity(), R.layout.row_nomallist, notificationAddressList);
        notificationAddresslistView.setAdapter(adapter);
    }

    /**
     * Applies only in the selection modes. Checking a row adds its address to the click list and
     * shows the icon; unchecking removes one occurrence and hides the icon.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // 選択モードでのチェック表示切替
        if (beforePosition != -1) {
            //選択されたPositionの取得
            SparseBooleanArray sparseBooleanArray = notificationAddresslistView.getCheckedItemPositions();
            ImageView chooseCheckPosition = (ImageView) v.findViewById(R.id.chooseCheckPosition);
            if (sparseBooleanArray.get(position)) {
                clicklistAddresName.add(notificationAddressList.get(position));
                chooseCheckPosition.setVisibility(View.VISIBLE);
            } else {
                // 外れる時　Listからも消すんだよ
                String listAddress = notificationAddressList.get(position);
                int listChopiceCnt = clicklistAddresName.indexOf(listAddress);
                if (listChopiceCnt != -1) {
                    clicklistAddresName.remove(notificationAddressList.get(position));
                }
                chooseCheckPosition.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Below maxCnt, adds the typed text if it is new and valid, saves the whole list, then reloads
     * and redraws it. At 100 entries nothing is added, but the keyboard is still hidden.
     */
    public void onClickSignupAddressButton(View view) {
        String addressString = mSignupAddress.getText().toString();
        if (notificationAddressList.size() < maxCnt) {
            // すでに登録されているか
            if (notificationAddressList.indexOf(addressString) == -1) {
                //　メールアドレスどうか
                checkSaveAddress(addressString);
                String[] indexString = (notificationAddressList.toArray(new String[notificationAddressList.size()]));
                PreferenceData.saveAddressArray(indexString, ADDRESSKEYName, getActivity());
            }
            // Reloads even when the address was already present, so the list is a fresh instance
            // before updataListView clears the old adapter.
            notificationAddressList = getPrfAddresslist();
            updataListView();
            mCreateDataButton.setBackgroundResource(R.drawable.okbutton_off);
            mCreateDataButton.setEnabled(false);
        }
        final InputMethodManager manager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Collects checked positions the same way the panel button does and merges them through
     * addresslistUpdateDatas, as the import mode does.
     */
    public void selectAdd(SparseBooleanArray sparseBooleanArray) {
        ArrayList<String> addressList = new ArrayList<>();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            if (sparseBooleanArray.get(i)) {
                addressList.add(notificationAddressList.get(i));
            }
        }
        addresslistUpdateDatas(addressList);
    }
}
