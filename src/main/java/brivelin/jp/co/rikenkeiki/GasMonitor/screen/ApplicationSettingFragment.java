/*
 * Settings screen that shows notification, sound and vibration preferences as switches and
 * buttons, opens three sub-setting screens from a list, and changes the detector's setting
 * password over BLE. Preferences are loaded into the controls in onResume and written back in
 * onPause, so edits are saved when the screen is left. onStart sends an MO read, and commandMORead
 * stores the reply and enables the password controls. A password change copies the read array,
 * replaces only index 1 and writes it back. When the COM type flag is set the write is wrapped
 * between G0 "0" and G0 "1", with responsCommandMO and communicationGOStopStart sending each next
 * step and endCommunication closing the sequence.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;

/**
 * アプリ設定画面
 * 通知先設定 Bluetooth設定 使用者情報設定 通知・アラーム音・バイブレーション設定
 * 検知器接続時は設定パスワード(MO)の変更
 */
public class ApplicationSettingFragment extends Fragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View contenerView;
    private APPClass mAppclass;
    private Switch mLocalNotificationSwitch, mGroupNotificationSwitch, mCalibrateNotificationSwitch,
            mBumpNotificationSwitch, mSoundEnableSwitch, mVibrationEnableSwitch;
    private Button mSoundSelectButton, mVibrationSelectButton, mPasswordButton;
    private EditText mPasswordEdit;

    private String mSoundName;//未設定:xxxxxxx
    /**
     * Both names start null and are loaded in onResume; they always hold what onPause will save.
     */
    private String mVibrationName;
    private String[] mMOData;//読み出したMOデータ([1]:パスワード)
    private String[] mWriteMOData;//書き込むMOデータ
    /**
     * Copied from APPClass in onStart, so a flag change while the screen is started is not seen
     * until the next onStart.
     */
    private boolean comTypeStatus = false;

    public static ApplicationSettingFragment newInstance() {
        Bundle args = new Bundle();
        ApplicationSettingFragment fragment = new ApplicationSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_applicationsetting, container, false);
        // The host must be APPMainTOPActivity; the shared APPClass comes from its appClass field.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;

        String[] listItem = new String[]{
                getString(R.string.通知先設定),
                getString(R.string.Bluetooth設定),
                getString(R.string.使用者情報設定)
        };
        ListView appSettingListView = contenerView.findViewById(R.id.appsettinglist);
        // List positions 0 to 2 map to the three cases in onItemClick, so reordering listItem
        // means changing that switch as well.
        appSettingListView.setAdapter(VariousSettingFragment.menuListAdapter(getActivity(), listItem));
        appSettingListView.setOnItemClickListener(this);

        mLocalNotificationSwitch = contenerView.findViewById(R.id.localNotificationSwitch);
        mGroupNotificationSwitch = contenerView.findViewById(R.id.groupNotificationSwitch);
        mCalibrateNotificationSwitch = contenerView.findViewById(R.id.calibrateNotificationSwitch);
        mBumpNotificationSwitch = contenerView.findViewById(R.id.bumpNotificationSwitch);
        mSoundEnableSwitch = contenerView.findViewById(R.id.soundEnableSwitch);
        mVibrationEnableSwitch = contenerView.findViewById(R.id.vibrationEnableSwitch);
        mSoundSelectButton = contenerView.findViewById(R.id.soundSelectButton);
        mVibrationSelectButton = contenerView.findViewById(R.id.vibrationSelectButton);
        mPasswordEdit = contenerView.findViewById(R.id.settingPasswordEdit);
        mPasswordButton = contenerView.findViewById(R.id.settingPasswordButton);
        // Only the three buttons get click listeners; the switches are read in onPause instead.
        mSoundSelectButton.setOnClickListener(this);
        mVibrationSelectButton.setOnClickListener(this);
        mPasswordButton.setOnClickListener(this);
        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        comTypeStatus = mAppclass.isDetecterCOMType();
        //設定パスワードを読み込む(未接続時は送信しない)
        if (mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            // Blocks screen transitions while the read is pending; if createDataCheck reports
            // nothing was sent, transitions are allowed again at once.
            Utillty.statusNotransition(getActivity());
            // A read carries no data; the reply arrives later through commandMORead, and until
            // then mMOData stays null, so buttonEnableSetting(true) keeps the password controls
            // disabled.
            mAppclass.dataCommand.createDataCheck("MO", "R", new String[0], true);
            if (!mAppclass.dataCommand.isSendStatus()) {
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //プリファレンスの設定値を表示する
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The fallback here is false, while createSharedPreferencesKey writes true for local
        // notification, so the switch shows off only if that key was never written.
        mLocalNotificationSwitch.setChecked(preferences.getBoolean(getString(R.string.LOCAL_NOTIFICATION), false));
        mGroupNotificationSwitch.setChecked(preferences.getBoolean(getString(R.string.GROUP_NOTIFICATION), false));
        mCalibrateNotificationSwitch.setChecked(PreferenceData.getRemindNotifiONOFFStatus(getString(R.string.CALIBRATE_NOTIFICATION), getActivity()));
        mBumpNotificationSwitch.setChecked(PreferenceData.getRemindNotifiONOFFStatus(getString(R.string.BUMP_NOTIFICATION), getActivity()));
        mSoundEnableSwitch.setChecked(PreferenceData.getAlarmVibretorONOFFStatus(getString(R.string.SOUND_ENABLE), getActivity()));
        mVibrationEnableSwitch.setChecked(PreferenceData.getAlarmVibretorONOFFStatus(getString(R.string.VIBRATION_ENABLE), getActivity()));
        // Kept in fields so the dialog can change them and onPause can save whatever was last
        // chosen.
        mSoundName = PreferenceData.getSelectNameData(getString(R.string.SOUND_SELECTNAME), getActivity());
        mVibrationName = PreferenceData.getSelectNameData(getString(R.string.VIBRATION_SELECTTYPE), getActivity());
        buttonTextSetting(mSoundSelectButton, mSoundName);
        buttonTextSetting(mVibrationSelectButton, mVibrationName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes every switch and both names back on each pause, whether or not the user changed
        // them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
        editor.putBoolean(getString(R.string.LOCAL_NOTIFICATION), mLocalNotificationSwitch.isChecked());
        editor.putBoolean(getString(R.string.GROUP_NOTIFICATION), mGroupNotificationSwitch.isChecked());
        editor.putBoolean(getString(R.string.CALIBRATE_NOTIFICATION), mCalibrateNotificationSwitch.isChecked());
        editor.putBoolean(getString(R.string.BUMP_NOTIFICATION), mBumpNotificationSwitch.isChecked());
        editor.putBoolean(getString(R.string.SOUND_ENABLE), mSoundEnableSwitch.isChecked());
        editor.putBoolean(getString(R.string.VIBRATION_ENABLE), mVibrationEnableSwitch.isChecked());
        editor.putString(getString(R.string.SOUND_SELECTNAME), mSoundName);
        editor.putString(getString(R.string.VIBRATION_SELECTTYPE), mVibrationName);
        editor.apply();
    }

    @Override
    public void onStop() {
        // Records this screen's tag in APPClass, where it stays until another screen overwrites
        // it.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.APPSETTING.getTagName());
    }

    //未設定(xxxxxxx)の場合は空欄を表示する
    private void buttonTextSetting(Button button, String name) {
        // For example "xxxxxxx" shows as an empty label, and any other name shows unchanged.
        button.setText(name.equals("xxxxxxx") ? "" : name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                //通知先設定画面のメニュー(登録アドレスの削除、電話帳から登録)を表示
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("AddressMenuAddKey", true).apply();
                VariousSettingFragment.replaceScreen(getFragmentManager(), NotificationAddressSetting.newInstance(-1), ScreenTAG.TAGCHILD.APPSETTINGADDRESS.getTagChildName());
                break;
            case 1:
                VariousSettingFragment.replaceScreen(getFragmentManager(), BluetoothSettingFragment.newInstance(), ScreenTAG.TAGCHILD.BLUETOOTHSETTING.getTagChildName());
                break;
            case 2:
                VariousSettingFragment.replaceScreen(getFragmentManager(), OwnerInformationSettingFragment.newInstance(), ScreenTAG.TAGCHILD.OWNERINFORMATIONSETTING.getTagChildName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soundSelectButton:
                // Refreshes the ringtone titles before getAllSound supplies the list for the
                // dialog.
                mAppclass.myRingtonemanager.soundTitleNames();
                showSelectDialog(mAppclass.myRingtonemanager.getAllSound(), mSoundName, true);
                break;
            case R.id.vibrationSelectButton:
                // Vibration choices come straight from the helper's pattern name list.
                showSelectDialog(mAppclass.myVibretorSetting.vibretorPatterName, mVibrationName, false);
                break;
            case R.id.settingPasswordButton:
                //読み出したMOデータのパスワードのみ置き換えて書き込む
                mWriteMOData = mMOData.clone();
                // Index 1 holds the password; commandMORead limits the input to the length of the
                // password that was read.
                mWriteMOData[1] = mPasswordEdit.getText().toString();
                // The controls stay disabled until endCommunication or a failed send calls
                // buttonEnableSetting(true).
                buttonEnableSetting(false);
                // In COM type mode G0 "0" goes first and communicationGOStopStart then sends MO;
                // otherwise MO is written directly.
                if (comTypeStatus) {
                    sendCommandAccesstoWrite("G0", new String[]{"0"});//stop
                } else {
                    sendCommandAccesstoWrite("MO", mWriteMOData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * アラーム音・バイブレーションパターン選択ダイアログ(選択時に試聴・試振動)
     */
    private void showSelectDialog(final ArrayList<String> items, final String selectName, final boolean sound) {
        LoggerSettingFragment.MainFragmentDialog.newInstance(new LoggerSettingFragment.MainFragmentDialog.dialogListener() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                DialogInterface.OnClickListener endListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK and Cancel both run this listener and both call the ringtone and
                        // vibration helpers first; only OK with a checked row stores the choice.
                        mAppclass.myRingtonemanager.isPlayingCheck();
                        mAppclass.myVibretorSetting.closeVib();
                        // -1 when no row is checked, e.g. the stored name was not in items and the
                        // user never tapped a row.
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (which == DialogInterface.BUTTON_POSITIVE && position != -1) {
                            if (sound) {
                                mSoundName = items.get(position);
                                mSoundSelectButton.setText(mSoundName);
                            } else {
                                mVibrationName = items.get(position);
                                mVibrationSelectButton.setText(mVibrationName);
                            }
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // indexOf gives -1 when the current name, such as "xxxxxxx", is not in the list,
                // so the dialog opens with no row checked.
                builder.setSingleChoiceItems(items.toArray(new String[0]), items.indexOf(selectName), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sound) {
                            // Tapping a row previews it by its index in the same items list;
                            // nothing is stored until OK.
                            mAppclass.myRingtonemanager.alarmSondPlay(which);
                        } else {
                            mAppclass.myVibretorSetting.playVubrator(which);
                        }
                    }
                });
                builder.setPositiveButton("OK", endListener);
                builder.setNegativeButton("Cancel", endListener);
                return builder.create();
            }
        }).show(getFragmentManager(), "selectDialog");
    }

    /**
     * パスワード入力と変更ボタンの有効無効(MO読み出し後のみ有効)
     * BLEのコールバックから呼ばれる
     */
    public void buttonEnableSetting(final boolean mode) {
        // Runs on the UI thread because BLE callbacks call it; enabling also requires mMOData, so
        // true before any MO reply still leaves both controls disabled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPasswordEdit.setEnabled(mode && mMOData != null);
                mPasswordButton.setEnabled(mode && mMOData != null);
            }
        });
    }

    private void sendCommandAccesstoWrite(String cmd, String[] data) {
        // Without a connection or command object nothing is sent and the controls are re-enabled,
        // so the sequence ends here.
        if (mAppclass.bleConnection == null
                || mAppclass.bleConnection.mGattServerCall == null
                || mAppclass.dataCommand == null) {
            buttonEnableSetting(true);
            return;
        }
        // Transitions are blocked until a reply or a failed send allows them again.
        Utillty.statusNotransition(getActivity());
        mAppclass.dataCommand.createDataCheck(cmd, "W", data, true);
        //送信されなかった場合は遷移可能に戻す
        if (!mAppclass.dataCommand.isSendStatus()) {
            Utillty.statusTransitionPossible(getActivity());
            buttonEnableSetting(true);
            //COMTypeなる場合にだけ、Start送信
            if (!cmd.equals("G0") && comTypeStatus) {
                // A failed MO send in COM type mode still sends G0 "1"; a failed G0 send skips
                // this branch, so the recursion goes at most one level deep.
                sendCommandAccesstoWrite("G0", new String[]{"1"});//start
            }
        }
    }

    //MO読み出し
    public void commandMORead(String[] values) {
        // index 1 is the current password, and its length becomes the input limit, e.g. a
        // four-character password allows at most four characters.
        mMOData = values;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //パスワードの桁数で入力を制限
                mPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMOData[1].length())});
            }
        });
        // Runs right after posting the filter update, not after that update has executed.
        endCommunication();
    }

    //MO書き込み応答
    public void responsCommandMO(String[] values) {
        // After a successful write the written copy becomes the current data, so the next change
        // is cloned from it.
        mMOData = mWriteMOData;
        if (comTypeStatus) {
            sendCommandAccesstoWrite("G0", new String[]{"1"});//start
        } else {
            endCommunication();
        }
    }

    //G0 停止(0)後にMO書き込み、再開(1)後に終了
    public void communicationGOStopStart(String value) {
        // "0" arrives after the stop and triggers the MO write; "1" arrives after the restart and
        // ends the sequence; any other value is ignored.
        switch (value) {
            case "0":
                sendCommandAccesstoWrite("MO", mWriteMOData);
                break;
            case "1":
                endCommunication();
                break;
            default:
                break;
        }
    }

    private void endCommunication() {
        // Common end of every sequence: allows transitions, re-enables the password controls and
        // calls removebeforeData on the command object.
        Utillty.statusTransitionPossible(getActivity());
        buttonEnableSetting(true);
        mAppclass.dataCommand.removebeforeData();
    }
}
