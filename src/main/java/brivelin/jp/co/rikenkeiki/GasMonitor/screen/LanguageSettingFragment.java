/*
 * Shows the detector's selectable languages as a checkmarked list, reads the detector's current
 * language code over BLE with an "EJ" read, and writes a new code when the user taps a different
 * row. Codes are two-character strings "00" to "0A", mapped to and from the label strings. The
 * public methods commandEJRead and communicationGOStopStart receive device responses and move the
 * exchange forward. When comTypeStatus is true, the write is bracketed: G0 "0" goes first, its "0"
 * response sends the EJ write, the EJ echo sends G0 "1", and the "1" response re-enables screen
 * transitions. Otherwise the EJ write is sent directly, and its echo pops this screen off the back
 * stack.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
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

import java.util.Locale;

/**
 * Language Setting Screen.
 * The language can be set on the detector.
 */
public class  LanguageSettingFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * One-time guard for the setup in onStart. It is cleared only in onDestroy, so a stop and
     * restart without destruction keeps the list and does not send the read again.
     */
    private boolean status = false;

    /**
     * Refreshed from mAppclass in every onResume. It selects whether writes are wrapped in G0
     * stop/resume commands.
     */
    private boolean comTypeStatus = false;

    /**
     * Label order defines the row positions, from English at 0 to the last entry at 10, matching
     * the order of codes "00" to "0A" in checkLanguage.
     */
    private String[] languageLabelMemu;

    private TextView selectLangegeLabel;

    private ListView listView;

    /**
     * Code that drives the label and the row checkmark. It starts as "00" and is then overwritten
     * by a read response or a row tap.
     */
    private String languageType;

    /**
     * Last code reported by the device. It stays null until the first EJ response, and
     * String.equals(null) is false, so a tap before that response counts as a change and triggers
     * a write.
     */
    private String readLanguage;

    /**
     * Code waiting to be written. It is kept in a field because in G0 mode the EJ write happens
     * later, in communicationGOStopStart.
     */
    private String newsetLanguage;

    private View contenerView;

    private APPClass mAppclass;

    /**
     * fragment instance output method.
     *
     * @return new fragment instance
     */
    public static LanguageSettingFragment newInstance()
    {
        // arguments
        Bundle bundle = new Bundle();

        // instance
        LanguageSettingFragment fragment = new LanguageSettingFragment();

        // The bundle is empty, so the fragment takes no arguments and all state comes from
        // mAppclass and the device.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        contenerView = inflater.inflate(R.layout.fragment_languagesetting, container, false);

        // The cast throws ClassCastException if the host activity is not APPMainTOPActivity.
        // mAppclass is used by every BLE step below.
        mAppclass = ((APPMainTOPActivity) getActivity()).appClass;

        return contenerView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume runs after onStart, so the first onStart's read happens before this refresh.
        // The read does not depend on comTypeStatus, but writes triggered by taps do.
        comTypeStatus = mAppclass.isDetecterCOMType(); // Is the G0 command supported?
        Log.i("Cycle", "COMTypelog:" + comTypeStatus);
        Log.i("Cycle", "LanguageSettingFragment language:" + Locale.getDefault().getLanguage());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Log.d("Cycle", "LanguageSettingFragment onStart");
        //車のマークなどの画面遷移が可能である
        Utillty.statusTransitionPossible(getActivity());

        if (!status)
        {
            // Clears leftover response data from earlier commands and marks that nothing has been
            // written yet.
            mAppclass.dataCommand.removebeforeData();
            mAppclass.setWhiteDatasStatus(false);
            status = true;

            // リストの項目
            languageLabelMemu = new String[]{getActivity().getString(R.string.English),
                    getActivity().getString(R.string.日本語),
                    getActivity().getString(R.string.Italiano),
                    getActivity().getString(R.string.スペイン),
                    getActivity().getString(R.string.Deutsch),
                    getActivity().getString(R.string.Francais),
                    getActivity().getString(R.string.ポルトガル),
                    getActivity().getString(R.string.ロシア),
                    getActivity().getString(R.string.韓国),
                    getActivity().getString(R.string.マンダリン),
                    getActivity().getString(R.string.広東語)};

            // 画面左上の選択した言語ラベル
            selectLangegeLabel = (TextView) contenerView.findViewById(R.id.selectlangagelabel);

            // 画面左上の選択した言語ラベルに初期値の言語ラベルを描画する
            languageType = "00";
            // "00" resolves to the English label as a placeholder until the EJ read response
            // overwrites languageType.
            selectLangegeLabel.setText(checkLanguage(languageType));

            //リスト表示する
            listInit();

            //通信が必要
            Utillty.statusNotransition(getActivity());

            //BLE通信(Read:EJコマンド)　機器の言語を読み取りコマンド通信
            languageSettingtoRead();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("Cycle", "LanguageSettingFragment onPause");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d("Cycle", "LanguageSettingFragment onStop");

        // 直前の画面名として言語設定画面を記録する
        ((APPMainTOPActivity) getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("Cycle", "LanguageSettingFragment onDestroy");

        status = false;
    }

    /**
     * Leaves this screen by popping the back stack.
     */
    public void whiteData()
    {
        Log.i("Cycle", "LanguageSettingFragment whiteData");

        // Return to the previous screen.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // popBackStack only schedules the pop, and executePendingTransactions applies it
                // at once inside this runnable.
                FragmentManager fragmentManager = getFragmentManager();

                //今までのBack情報を削除する
                fragmentManager.popBackStack();

                // FragmentManegerで保留されている継承を全て実行する
                // 削除処理
                fragmentManager.executePendingTransactions();
            }
        });
    }

    /**
     * 言語のリストを描画する
     */
    private void listInit()
    {
        // 言語設定のリストを描画する
        listView = (ListView) contenerView.findViewById(R.id.languagelist);
        // The adapter keeps the array passed here. Later assignments to languageLabelMemu in
        // commandEJRead do not reach it, so rows always draw from this array.
        CustomListAdapter adapter = new CustomListAdapter(getActivity(), R.layout.leftcheckmarklistrow, languageLabelMemu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    // 各言語のコードから表示用の言語名に変換する
    private String checkLanguage(String languageCode)
    {
        // An unknown code such as "0B" matches no case and keeps this English default.
        String language = getActivity().getString(R.string.English);

        switch (languageCode)
        {
            case "00":
                language = getActivity().getString(R.string.English);
                break;
            case "01":
                language = getActivity().getString(R.string.日本語);
                break;
            case "02":
                language = getActivity().getString(R.string.Italiano);
                break;
            case "03":
                language = getActivity().getString(R.string.スペイン);
                break;
            case "04":
                language = getActivity().getString(R.string.Deutsch);
                break;
            case "05":
                language = getActivity().getString(R.string.Francais);
                break;
            case "06":
                language = getActivity().getString(R.string.ポルトガル);
                break;
            case "07":
                language = getActivity().getString(R.string.ロシア);
                break;
            case "08":
                language = getActivity().getString(R.string.韓国);
                break;
            case "09":
                language = getActivity().getString(R.string.マンダリン);
                break;
            case "0A":
                language = getActivity().getString(R.string.広東語);
                break;
            default:
                break;
        }

        return language;
    }

    /**
     * write the language to BLE units by sending a command.
     */
    private void firstSendCommandAccess()
    {
        // the connection status of Bluetooth.
        if (mAppclass.bleConnection != null)
        {
            // Clear the previous data.
            mAppclass.dataCommand.removebeforeData();
            // Communication is required.
            Utillty.statusNotransition(getActivity());

            // In G0 mode only the stop request goes out here. The EJ write is sent once the device
            // answers "0" in communicationGOStopStart.
            if (comTypeStatus)
            {
                sendCommandAccesstoWrite("G0", new String[]{"0"});
            }
            else
            {
                // Without G0 support the new code is written right away, and completion is handled
                // when commandEJRead receives the echo with writeReadStatus true.
                sendCommandAccesstoWrite("EJ", new String[]{newsetLanguage});
            }
        }
    }

    /**
     * BLE通信(Writeコマンド）
     *
     * @param command  command name
     * @param data command Data
     */
    private void sendCommandAccesstoWrite(String command, String[] data)
    {
        // Bluetooth通信を降り、アクセス権/コマンドクラスがある
        // connected GATT service/dataCommand  not null
        if ((mAppclass.bleConnection != null) && (mAppclass.bleConnection.mGattServerCall != null) && (mAppclass.dataCommand != null))
        {

            // Send The write command.
            mAppclass.dataCommand.createDataCheck(command, "W", data, true);


            // if couldn't send a command, screen transition is possible and not communicate.
            if (!mAppclass.dataCommand.isSendStatus())
            {
                // Communication is possible. Screen transition processing to.
                Utillty.statusTransitionPossible(getActivity());

                // If a write could not be sent in G0 mode, the device is told to resume with G0
                // "1" so it is not left stopped. Excluding G0 itself stops recursion: a failed EJ
                // sends G0 "1", and a failed G0 "1" ends here.
                if (!command.equals("G0") && comTypeStatus)
                {
                    sendCommandAccesstoWrite("G0", new String[]{"1"});
                }
            }
        }
    }

    /**
     * read the language from BLE units by sending a command.
     */
    private void languageSettingtoRead()
    {

        // Bluetooth通信を降り、アクセス権/コマンドクラスがある
        // connected GATT service/dataCommand  not null
        if ((mAppclass.bleConnection != null) && (mAppclass.bleConnection.mGattServerCall != null) && (mAppclass.dataCommand != null))
        {

            // Send The read command.
            mAppclass.dataCommand.createDataCheck("EJ", "R", new String[0], true);

        }
    }

    /**
     * G0コマンドの応答処理
     *
     * @param data "0": 通信停止（言語を書き込む）, "1": 通信再開（処理終了）
     */
    public void communicationGOStopStart(String data)
    {
        Log.i("Cycle", "communicationGOStopStart:" + data);

        // "0" means the device has stopped, so the pending newsetLanguage is written now. "1"
        // means it has resumed, so the exchange is complete and screen transitions are allowed
        // again.
        switch (data)
        {
            case "0":
                sendCommandAccesstoWrite("EJ", new String[]{newsetLanguage});
                break;
            case "1":
                Log.i("Cycle", "communicationGOStopStart(End):");
                //車のマークなどの画面遷移が可能である
                Utillty.statusTransitionPossible(getActivity());
                break;
            default:
                break;
        }

    }

    /**
     * 言語設定のRead
     *
     * @param result         機器から取得した言語コード
     * @param writeReadStatus 書き込み後の応答かどうか
     */
    public void commandEJRead(String result, boolean writeReadStatus)
    {
        Log.i("Cycle", "commandEJRead:writeReadStatus " + writeReadStatus);
        // リストの項目
        languageLabelMemu = new String[]{getActivity().getString(R.string.English),
                getActivity().getString(R.string.日本語),
                getActivity().getString(R.string.Italiano),
                getActivity().getString(R.string.スペイン),
                getActivity().getString(R.string.Deutsch),
                getActivity().getString(R.string.Francais),
                getActivity().getString(R.string.ポルトガル),
                getActivity().getString(R.string.ロシア),
                getActivity().getString(R.string.韓国),
                getActivity().getString(R.string.マンダリン),
                getActivity().getString(R.string.広東語)};
        // All three fields take the device's value, so a later tap compares against it and nothing
        // is pending after the response.
        readLanguage = result;
        languageType = result;
        newsetLanguage = languageType;

        // True when this response echoes a write rather than answering the initial read.
        if (writeReadStatus)
        {
            if (comTypeStatus)
            {
                // In G0 mode the screen stays open here. Transitions are re-enabled only when the
                // G0 "1" response reaches communicationGOStopStart.
                sendCommandAccesstoWrite("G0", new String[]{"1"});
            }
            else
            {
                // Return to the previous screen.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FragmentManager fragmentManager = getFragmentManager();

                        //今までのBack情報を削除する
                        fragmentManager.popBackStack();

                        // FragmentManegerで保留されている継承を全て実行する
                        // 削除処理
                        fragmentManager.executePendingTransactions();
                    }
                });

                // This runs right away on the calling thread and does not wait for the posted pop
                // to finish.
                Utillty.statusTransitionPossible(getActivity());
            }

        }
        else
        {
            // After the initial read, the label and checkmarks are redrawn with the device's code,
            // and transitions blocked in onStart are released.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // 画面左上の選択した言語ラベルに読み取った言語ラベルを描画する
                    selectLangegeLabel.setText(checkLanguage(languageType));

                    // 言語のListを再描画する
                    listView.invalidateViews();

                    //車のマークなどの画面遷移が可能である
                    Utillty.statusTransitionPossible(getActivity());

                }
            });
        }
    }

    // 各言語のリスト表示から、各言語のコードに変換する
    private String checkLanguageEquals(String language)
    {
        // 各言語のコードを取得する
        String languageCode = "01";

        // A label that matches none of these branches yields "01", while checkLanguage falls back
        // to English ("00") instead. The two mappings differ only in their default.
        if (language.equals(getActivity().getString(R.string.English)))
        {
            languageCode = "00";
        }
        else if (language.equals(getActivity().getString(R.string.日本語)))
        {
            languageCode = "01";
        }
        else if (language.equals(getActivity().getString(R.string.Italiano)))
        {
            languageCode = "02";
        }
        else if (language.equals(getActivity().getString(R.string.スペイン)))
        {
            languageCode = "03";
        }
        else if (language.equals(getActivity().getString(R.string.Deutsch)))
        {
            languageCode = "04";
        }
        else if (language.equals(getActivity().getString(R.string.Francais)))
        {
            languageCode = "05";
        }
        else if (language.equals(getActivity().getString(R.string.ポルトガル)))
        {
            languageCode = "06";
        }
        else if (language.equals(getActivity().getString(R.string.ロシア)))
        {
            languageCode = "07";
        }
        else if (language.equals(getActivity().getString(R.string.韓国)))
        {
            languageCode = "08";
        }
        else if (language.equals(getActivity().getString(R.string.マンダリン)))
        {
            languageCode = "09";
        }
        else if (language.equals(getActivity().getString(R.string.広東語)))
        {
            languageCode = "0A";
        }

        return languageCode;
    }

    /**
     * リストクリック時の処理
     *
     * @param parent   リスト
     * @param view     クリックされた行
     * @param position クリックされた行の位置
     * @param id       クリックされた行のID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
        /** リストの値に従って言語コードに変換する **/
        Log.i("Cycle", "LanguageSettingFragment onItemClick");
        // The code comes from the row position through Utillty rather than from
        // checkLanguageEquals on the label text.
        newsetLanguage = Utillty.writeLanguageSet(position);
        languageType = newsetLanguage;

        // whiteDataStatusを変更する
        mAppclass.setWhiteDatasStatus(!languageType.equals(readLanguage));

        // 言語が変更された場合は機器に書き込む
        if (!newsetLanguage.equals(readLanguage))
        {
            // If the language is unchanged, no BLE command is sent and only the redraw below runs.
            firstSendCommandAccess();
        }

        // The checkmark and label move to the tapped row immediately, before the device confirms
        // the write.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 画面左上の選択した言語ラベルに選択した言語ラベルを描画する
                selectLangegeLabel.setText(checkLanguage(languageType));

                // 言語のListを再描画する
                listView.invalidateViews();
            }
        });
    }

    /**
     * Row adapter that draws each label, a checkmark on the row whose code equals languageType,
     * and alternating background colors.
     */
    class CustomListAdapter extends ArrayAdapter<String>
    {
        private int mResource;
        private String[] mItems;
        private LayoutInflater mInflater;

        CustomListAdapter(@NonNull Context context, int resource, String[] items)
        {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            View view;
            TextView textview;

            if (convertView == null)
            {
                // No parent is given, so the inflated row's root layout parameters are not applied
                // from a parent.
                view = mInflater.inflate(mResource, null);
            }
            else
            {
                view = convertView;
            }

            // Reads from the array captured at construction, which is the one built in onStart.
            String text = mItems[position];

            // リストラベル
            textview = (TextView) view.findViewById(R.id.rowtextlabel);
            textview.setText(text);

            // チェックマーク
            ImageView imageView = (ImageView) view.findViewById(R.id.checkmarkicon);
            // Recycled rows may still show a visible checkmark from an earlier position, so the
            // icon is hidden first and shown again only on a match.
            imageView.setVisibility(View.INVISIBLE);
            // Each label is mapped back to its code and compared. For example, with languageType
            // "02" only the Italiano row shows the checkmark.
            if (checkLanguageEquals(text).equals(languageType))
            {
                imageView.setVisibility(View.VISIBLE);
            }

            // 行の背景色を描画する
            if ((position % 2) == 0)
                view.setBackgroundResource(R.color.nomalListColor01);

            else
                view.setBackgroundResource(R.color.nomalListColor02);

            return view;
        }
    }
}
