/*
 * Shows the device basic settings menu: three rows for language, backlight and update cycle.
 * Tapping a row swaps the shared container for that setting's fragment and puts it on the back
 * stack. The list is rebuilt in onResume, so it appears again each time the screen returns from a
 * child setting screen. onStop stores this screen's tag through the shared APPClass as the name of
 * the previous fragment.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

/**
 * デバイス基本設定画面
 * 言語設定 Backlight設定 更新周期設定
 */
public class DeviceBasicSettingFragment extends Fragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Root view from onCreateView; listInit finds the ListView through it, so it must already be
     * inflated when onResume runs.
     */
    private View contenerView;

    /**
     * The Bundle is empty, so no arguments are passed to the fragment.
     */
    public static DeviceBasicSettingFragment newInstance() {
        Bundle args = new Bundle();

        DeviceBasicSettingFragment fragment = new DeviceBasicSettingFragment();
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
        // Only inflates the layout; the list is filled later, in onResume.
        contenerView = inflater.inflate(R.layout.fragment_devicebasicsetting, container, false);
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter and sets the item listener on every resume, so coming back from a
        // child screen redraws the menu.
        listInit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // After the base call, stores this screen's child tag as the previous fragment name; the
        // cast requires APPMainTOPActivity as the host.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.DEVICEBASICSETTING.getTagChildName());
    }


    /**
     * No view is wired to this listener in the code here; row taps go to onItemClick instead.
     */
    @Override
    public void onClick(View v) {

    }


    private void listInit() {
        // The order of these labels sets the positions that onItemClick switches on: 0 language, 1
        // backlight, 2 update cycle.
        String[] listItem = new String[]{
                getString(R.string.言語設定),
                getString(R.string.Backlight設定),
                getString(R.string.更新周期設定)
        };
        ListView basicSettingListView = contenerView.findViewById(R.id.devicebasiclist);
        CustomListAdapter customListAdapter = new CustomListAdapter(
                getActivity(), R.layout.nomallistrow, listItem);
        basicSettingListView.setAdapter(customListAdapter);
        basicSettingListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each case replaces the container with one setting fragment, and the same tag is used for
        // the fragment and the back-stack entry.
        switch (position) {
            case 0:
                ft.replace(R.id.contener,
                        LanguageSettingFragment.newInstance(),
                        ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
                ft.addToBackStack(ScreenTAG.TAGCHILD.LANGUAGESETTING.getTagChildName());
                break;
            case 1:
                ft.replace(R.id.contener,
                        BackLightSettingFragment.newInstance(),
                        ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
                ft.addToBackStack(ScreenTAG.TAGCHILD.BACKLIGHTSETTING.getTagChildName());
                break;
            case 2:
                ft.replace(R.id.contener,
                        UpdateCycleSettingFragment.newInstance(),
                        ScreenTAG.TAGCHILD.UPDETECYCLESETTING.getTagChildName());
                ft.addToBackStack(ScreenTAG.TAGCHILD.UPDETECYCLESETTING.getTagChildName());
                break;
            // Any other position adds no operation, so the commit below runs an empty transaction.
            default:
                break;
        }
        ft.commit();
        // Runs the transaction at once, so the new screen is in place before this method returns.
        fm.executePendingTransactions();
    }

    /**
     * Single-text row adapter that reuses row views and alternates the row background.
     */
    class CustomListAdapter extends ArrayAdapter<String> {

        private int mResource;
        private String[] mItems;
        private LayoutInflater mInflater;

        CustomListAdapter(@NonNull Context context, @LayoutRes int resource, String[] items) {
            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View resultView = convertView;
            // Only a new row is inflated, with no parent; a recycled view is used as it is.
            if (convertView == null) {
                // LayoutInflaterにより、mResourceのXMLリソースの内容か
                // ら、行のViewを生成しています。
                resultView = mInflater.inflate(mResource, null);
            }
            // Text and background are reset on every call, because a recycled view still shows its
            // earlier row.
            String ListData = mItems[position];
            TextView textView = (TextView) resultView.findViewById(R.id.rowitemtext);

            textView.setText(ListData);
            // With three rows, positions 0 and 2 get nomalListColor01 and position 1 gets
            // nomalListColor02.
            if (position % 2 == 0){
                resultView.setBackgroundResource(R.color.nomalListColor01);
            }
            else {
                resultView.setBackgroundResource(R.color.nomalListColor02);
            }
            return resultView;

        }
    }


}
