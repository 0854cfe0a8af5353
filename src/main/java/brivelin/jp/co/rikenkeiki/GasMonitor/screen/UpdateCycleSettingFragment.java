/*
 * Lets the user pick the measurement screen's update cycle from a number-picker dialog and stores
 * it as seconds in the default shared preferences. The button label starts from the saved value
 * through Utillty. A click builds the picker inside LoggerSettingFragment's MainFragmentDialog,
 * and OK saves the chosen entry and shows the same label on the button.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

/**
 * 更新周期設定画面
 * 測定画面の更新周期(分：秒)を設定する
 */
public class UpdateCycleSettingFragment extends Fragment implements View.OnClickListener {
    private Button mUpdateCycleButton;

    public static UpdateCycleSettingFragment newInstance() {
        Bundle args = new Bundle();
        UpdateCycleSettingFragment fragment = new UpdateCycleSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenerView = inflater.inflate(R.layout.fragment_updatecyclesetting, container, false);
        mUpdateCycleButton = contenerView.findViewById(R.id.updateCycleButton);
        // The saved cycle is turned into a minutes:seconds label for the button text.
        mUpdateCycleButton.setText(Utillty.minuteSecondLabel(Utillty.upDateCycleTimePickTarget(getActivity())));
        mUpdateCycleButton.setOnClickListener(this);
        return contenerView;
    }

    @Override
    public void onStop() {
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.UPDETECYCLESETTING.getTagChildName());
    }

    @Override
    public void onClick(View v) {
        LoggerSettingFragment.MainFragmentDialog.newInstance(new LoggerSettingFragment.MainFragmentDialog.dialogListener() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialognumberpicker, null, false);
                final NumberPicker np = (NumberPicker) view.findViewById(R.id.dialogPick);
                // The picker works on indexes 0 to length - 1 of this label table and shows the
                // labels in place of the numbers.
                final String[] dataTable = Utillty.upDateCycleTimePick();
                np.setDisplayedValues(dataTable);
                np.setMaxValue(dataTable.length - 1);
                np.setMinValue(0);
                // The index is taken as the saved value minus one, so a saved 30 selects index 29.
                np.setValue(Utillty.upDateCycleTimePickTarget(getActivity()) - 1);//現在値(秒)を選択する
                np.setWrapSelectorWheel(false);
                // Blocking descendant focus keeps the picker's inner text field from taking focus,
                // so an entry is chosen by scrolling rather than typed.
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                Utillty.numberPickerKeyTypeSet(np);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // On OK the chosen label is converted back to seconds and saved with apply, which
                // writes in the background; the button then shows the label itself.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //"分：秒"を秒数に変換して保存する
                        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit()
                                .putInt(getString(R.string.UPDATE_INTERVAL), Utillty.secondDataCalculation(dataTable[np.getValue()])).apply();
                        mUpdateCycleButton.setText(dataTable[np.getValue()]);
                    }
                });
                // Cancel has no listener, so the dialog just closes and nothing is saved.
                builder.setNegativeButton("Cancel", null);
                builder.setView(view);
                return builder.create();
            }
        }).show(getFragmentManager(), "NumperPicDialig");
    }
}
