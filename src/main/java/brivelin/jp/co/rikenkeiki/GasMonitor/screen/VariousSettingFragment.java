/*
 * Shows a settings menu of five entries and opens the chosen child screen in the activity's
 * container. Taps are routed by position alone, so each item's index in listItem must match its
 * case in onItemClick. The static helpers replaceScreen and menuListAdapter take everything they
 * need as arguments and are visible to the rest of the package.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

/**
 * 各種設定画面
 * デバイス基本設定 アラーム設定 校正・バンプ設定 ロガー設定 デバイス情報
 */
public class VariousSettingFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static VariousSettingFragment newInstance() {
        Bundle args = new Bundle();
        VariousSettingFragment fragment = new VariousSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenerView = inflater.inflate(R.layout.fragment_varioussetting, container, false);
        // This order fixes the routing: entry 0 opens device basic settings, 1 alarm settings, 2
        // calibration/bump, 3 logger settings and 4 device information.
        String[] listItem = new String[]{
                getString(R.string.デバイス基本設定),
                getString(R.string.アラーム設定),
                getString(R.string.校正バンプ設定),
                getString(R.string.ロガー設定),
                getString(R.string.デバイス情報)
        };
        ListView variousSettingListView = contenerView.findViewById(R.id.varioussettinglist);
        variousSettingListView.setAdapter(menuListAdapter(getActivity(), listItem));
        variousSettingListView.setOnItemClickListener(this);
        return contenerView;
    }

    @Override
    public void onStop() {
        // Records this menu's tag in APPClass as the previous screen.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.VARIOUSSETTING.getTagChildName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside 0 to 4 falls to default and does nothing.
        switch (position) {
            case 0:
                replaceScreen(getFragmentManager(), DeviceBasicSettingFragment.newInstance(), ScreenTAG.TAGCHILD.DEVICEBASICSETTING.getTagChildName());
                break;
            case 1:
                replaceScreen(getFragmentManager(), AlarmSettingFragment.newInstance(), ScreenTAG.TAGCHILD.ALARMSETTING.getTagChildName());
                break;
            case 2:
                replaceScreen(getFragmentManager(), CalibrationBumpSettingFragment.newInstance(), ScreenTAG.TAGCHILD.CALIBRATION.getTagChildName());
                break;
            case 3:
                replaceScreen(getFragmentManager(), LoggerSettingFragment.newInstance(), ScreenTAG.TAGCHILD.LOGGERSETTING.getTagChildName());
                break;
            case 4:
                replaceScreen(getFragmentManager(), DeviceInformationFragment.newInstance(), ScreenTAG.TAGCHILD.DEVICEINFORMATION.getTagChildName());
                break;
            default:
                break;
        }
    }

    //子画面へ遷移する
    static void replaceScreen(FragmentManager fm, Fragment page, String tag) {
        // The tag names both the fragment and the back stack entry, so Back returns to the calling
        // screen; executePendingTransactions runs the change at once rather than later.
        fm.beginTransaction().replace(R.id.contener, page, tag).addToBackStack(tag).commit();
        fm.executePendingTransactions();
    }

    //メニューリスト(nomallistrow、行の背景色を交互に設定)
    static ArrayAdapter<String> menuListAdapter(Context context, String[] items) {
        return new ArrayAdapter<String>(context, R.layout.nomallistrow, R.id.rowitemtext, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // super.getView inflates or reuses the nomallistrow layout and fills rowitemtext;
                // only the background is added, alternating between even and odd positions.
                View resultView = super.getView(position, convertView, parent);
                resultView.setBackgroundResource(position % 2 == 0 ? R.color.nomalListColor01 : R.color.nomalListColor02);
                return resultView;
            }
        };
    }
}
