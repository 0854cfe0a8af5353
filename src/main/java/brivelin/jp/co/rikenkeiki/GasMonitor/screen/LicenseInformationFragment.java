/*
 * Shows a fixed license layout and, when stopped, records its own tag as the previous fragment
 * name in the APPClass held by APPMainTOPActivity.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

/**
 * ライセンス情報画面
 * 使用しているオープンソースソフトウェアのライセンスを表示する
 */
public class LicenseInformationFragment extends Fragment {

    /**
     * Sets an empty arguments Bundle; the screen takes no parameters.
     */
    public static LicenseInformationFragment newInstance() {
        Bundle args = new Bundle();
        LicenseInformationFragment fragment = new LicenseInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_licenseinformation, container, false);
    }

    @Override
    public void onStop() {
        // After the superclass stop, the tag is stored through the hosting APPMainTOPActivity,
        // which the cast requires as host.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.LICENSEINFO.getTagChildName());
    }
}
