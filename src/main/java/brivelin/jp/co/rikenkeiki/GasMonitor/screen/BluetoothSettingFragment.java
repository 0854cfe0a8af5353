/*
 * Lets the user view and edit two Bluetooth time settings kept in the default shared preferences.
 * onResume reads both values into buttons, showing 0 as blank. Tapping a button opens a
 * number-picker dialog, and OK writes the chosen number back into that button's text. onPause
 * parses both button texts and stores them, so the button text is the only working copy between
 * resume and pause. onStop records this screen as the previous fragment on the host activity.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

public class BluetoothSettingFragment extends Fragment implements View.OnClickListener {
    private Button mDisconnectTimeButton, mParingDisconnectTimeButton;
    /**
     * Holds the most recently shown picker dialog. It is replaced on each tap.
     */
    private MainFragmentDialog mainFragment;



    public BluetoothSettingFragment() {}

    /**
     * Arguments are an empty bundle. All state comes from shared preferences instead.
     */
    public static BluetoothSettingFragment newInstance(){
        Bundle args = new Bundle();
        BluetoothSettingFragment fragment = new BluetoothSettingFragment();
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

    /**
     * Kept from onCreateView so onResume, which runs after it, can look up the buttons.
     */
    public View contenerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contenerView = inflater.inflate(R.layout.fragment_bluetoothsetting,container,false);

        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both values default to 0 when no key has been stored yet, which leaves the buttons
        // blank.
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        int disconnectTime = setting.getInt(getActivity().getString(R.string.DISCONNECTED_TIME),0);
        int searchTime = setting.getInt(getActivity().getString(R.string.SEARCH_TIME),0);

        // Buttons are looked up again on every resume because onPause dereferences these fields.
        mDisconnectTimeButton = (Button) contenerView.findViewById(R.id.disconnectTimeButton);
        mParingDisconnectTimeButton = (Button)contenerView.findViewById(R.id.pairingDisconnectTimeButton);
        buttonTextSetting(mDisconnectTimeButton,disconnectTime);
        buttonTextSetting(mParingDisconnectTimeButton,searchTime);

        mDisconnectTimeButton.setOnClickListener(this);
        mParingDisconnectTimeButton.setOnClickListener(this);
    }

    /**
     * A value of 0 gives an empty label, and 30 gives "30". onPause and onClick reverse this by
     * treating "" as 0.
     */
    private void buttonTextSetting(Button button, int setTime){
        if(setTime == 0) {
            button.setText("");
        } else {
            button.setText(String.valueOf(setTime));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the button labels, not separate fields. For example, "45" stores 45 and a blank
        // label stores 0. Labels only ever come from integers, so parseInt gets numeric text.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // An empty button stands for an unset time (0)
        editor.putInt(getActivity().getString(R.string.DISCONNECTED_TIME),mDisconnectTimeButton.getText().toString().equals("") ? 0 : Integer.parseInt(mDisconnectTimeButton.getText().toString()));
        editor.putInt(getActivity().getString(R.string.SEARCH_TIME),mParingDisconnectTimeButton.getText().toString().equals("") ? 0 : Integer.parseInt(mParingDisconnectTimeButton.getText().toString()));
        editor.apply();
    }

    @Override
    public void onStop() {
        // The cast assumes the host activity is APPMainTOPActivity. The tag is stored after the
        // base onStop runs.
        super.onStop();
        ((APPMainTOPActivity) getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.BLUETOOTHSETTING.getTagChildName());
    }
    /**
     * data is the current value, buttonID is the button the result goes to, and limitData is the
     * picker maximum.
     */
    private void showDialog(int data,int buttonID,int limitData) {
        mainFragment = MainFragmentDialog.newInstance(data,buttonID,limitData);
        mainFragment.show(getFragmentManager(), "setNumperPicDialig");
    }



    @Override
    public void onClick(View view) {
        // A blank label passes 0, meaning unset. The disconnect time is capped at 60 and the
        // pairing time at 600.
        switch (view.getId()){
            case R.id.disconnectTimeButton:
                showDialog(!mDisconnectTimeButton.getText().toString().equals("") ? Integer.parseInt(mDisconnectTimeButton.getText().toString()) : 0, R.id.disconnectTimeButton, 60);
                break;

            case R.id.pairingDisconnectTimeButton:
                showDialog(!mParingDisconnectTimeButton.getText().toString().equals("") ? Integer.parseInt(mParingDisconnectTimeButton.getText().toString()) : 0, R.id.pairingDisconnectTimeButton, 600);
                break;

        }

    }

    /**
     * Lint is suppressed because of the argument constructor. A framework-recreated instance uses
     * the no-arg constructor, so every field is 0.
     */
    @SuppressLint("ValidFragment")
    public static class MainFragmentDialog extends DialogFragment {
        private int valaueData;
        private int buttonID;
        private int maxData;



        public static MainFragmentDialog newInstance(int data,int buttonID,int limitData){

            return new MainFragmentDialog(data,buttonID,limitData);
        }

        /**
         * Values live only in fields, not arguments, so they are lost if the framework rebuilds
         * the dialog.
         */
        public MainFragmentDialog(int data,int buttonID,int limitData){
            this.valaueData = data;
            this.buttonID = buttonID;
            this.maxData = limitData;
        }

        /**
         * Leaves buttonID at 0, which onCreate uses to spot a recreated dialog with no target.
         */
        public MainFragmentDialog() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 再生成(画面回転等)されたダイアログは対象のボタンが無いため閉じる
            if (buttonID == 0) { setShowsDialog(false); dismissAllowingStateLoss(); }
        }



        //ダイアログ生成
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //レイアウトからダイログに表示するViewを生成
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialognumberpicker, null, false);

            //生成したViewから値取得用のスライダーの値をセット
            final NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.dialogPick);
            // Range is 1..maxData, so 0 can never be chosen, even though 0 means unset elsewhere.
            np.setMaxValue(maxData);
            np.setMinValue(1);

            // When the value is 0 (unset), the picker keeps its initial position instead of being
            // set to 0, which lies below the minimum.
            if(valaueData != 0){
                np.setValue(valaueData);
            }

            // Stops the wheel rolling from the maximum back to 1, for example from 60 to 1.
            np.setWrapSelectorWheel(false);
            // Keeps the picker's inner text field from taking focus.
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            Utillty.numberPickerKeyTypeSet(np);

            //ダイアログ生成して返す
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Writes the choice into the target button through the activity's view tree. It is
            // persisted only when the fragment's onPause next runs.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Button) getActivity().findViewById(buttonID)).setText(String.valueOf(np.getValue()));

                }
            });
            // Cancel does nothing, so the button keeps its previous label.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setView(dialogView);
            return builder.create();
        }
    }

}
