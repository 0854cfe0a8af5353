/*
 * Password gate in front of the various-settings screen. onResume sends an "MO" read command over
 * the BLE data command and blocks screen transitions until commandMORead, called with the reply,
 * stores the expected password and lifts the block on the UI thread. The OK button compares the
 * typed text with that password: a match opens VariousSettingFragment, otherwise a short toast
 * appears. onPause empties the field, and onStop records this screen's tag as the previous
 * fragment name.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

/****************************************************************************************
 * <P>Description :パスワード入力画面
 *
*/
public class PasswordInputScreenFragment extends Fragment implements View.OnClickListener{


    /**
     * Public view and field; mPasswordEdit is bound in onResume and read in onPause and onClick.
     */
    public View contenerView;
    private APPClass mAppclass;
    public EditText mPasswordEdit;

    /**
     * Expected password; it keeps this initial value until commandMORead replaces it, e.g. when no
     * connection exists and no read is sent.
     */
    private String passwordStandard = "0000";





    public static PasswordInputScreenFragment newInstance(){
        Bundle args = new Bundle();
        PasswordInputScreenFragment mAdvanceSettingPasswordInputFragment = new PasswordInputScreenFragment();
        mAdvanceSettingPasswordInputFragment.setArguments(args);

        return mAdvanceSettingPasswordInputFragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        //ビューの読み込み
        contenerView =  inflater.inflate(R.layout.fragment_passwordinputscreen,container,false);

        //アプリクラス
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;

        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();


        //パスワードを読み込む
        String[] readParameters = {};
        // The read is sent with an empty parameter array.
        sendCommandAccesstoRead(readParameters);


        //ボタンとエディットテキストのバインド
        ImageButton buttonOK = (ImageButton)contenerView.findViewById(R.id.passwordSettingButton);
        buttonOK.setOnClickListener(this);

        mPasswordEdit = (EditText) contenerView.findViewById(R.id.edit_password);
        // Hides the soft keyboard when the password field loses focus.
        mPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v,boolean focused) {
                if(!focused) {
                    final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        //パスワードをタップ
        mPasswordEdit.setOnClickListener(this);

    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Any entered text is cleared on pause, so it is not shown when the screen returns.
        String enteredPassword = mPasswordEdit.getText().toString();
        int passwordlen = enteredPassword.length();
        if (passwordlen > 0){
            mPasswordEdit.setText("");
            mPasswordEdit.setSelection(0);
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        //前のフラグメントの名前を親クラスに通知
        APPClass mAppClass =((APPMainTOPActivity)getActivity()).appClass;
        // Casts the host to APPMainTOPActivity, so the fragment must be hosted there.
        mAppClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.GASSETTINGPASSWORD.getTagName());

    }

    @Override
    public void onClick(View view) {
        //フラグメントマネージャー
        FragmentManager mFragmentManager = null;
        //フラグメントトランザクション
        FragmentTransaction transaction = null;

        //文字処理
        switch (view.getId()){
            case R.id.passwordSettingButton:

                // Exact, case-sensitive comparison with the current expected value; a trailing
                // space, for example, does not match.
                if(mPasswordEdit.getText().toString().equals(passwordStandard)){
                    //フラグメントマネージャー
                    mFragmentManager = getFragmentManager();
                    //フラグメントトランザクション
                    transaction = mFragmentManager.beginTransaction();

                    transaction.replace(R.id.contener, VariousSettingFragment.newInstance(), ScreenTAG.TAGCHILD.VARIOUSSETTING.getTagChildName());
                    transaction.addToBackStack(ScreenTAG.TAGCHILD.VARIOUSSETTING.getTagChildName());
                    transaction.commit();
                    // Runs the transaction at once so the settings screen replaces this one
                    // immediately.
                    mFragmentManager.executePendingTransactions();
                }else{
                    Toast toast = Toast.makeText(getActivity(),getActivity().getString((R.string.パスワードが違います)),Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }


    }

    /****************************************************************************************************************
     * Summary: パスワードを読み取るためのコマンド
     *
     * Params:[]
     *
     * Return:[]
     *
     ****************************************************************************************************************/
    private void sendCommandAccesstoRead(String[] data){

        // Without a connection, GATT server or data command it returns early, leaving transitions
        // allowed and the expected password unchanged. Otherwise it blocks transitions before
        // sending and unblocks them again at once if the send fails, since no reply will arrive.
        if(mAppclass.bleConnection == null ||  mAppclass.bleConnection.mGattServerCall == null || mAppclass.dataCommand == null) {
            return;
        }
        //画面遷移を一時禁止
        Utillty.statusNotransition(getActivity());

        //パスワード読み出しコマンドを送信。
        mAppclass.dataCommand.createDataCheck("MO", "R", data,true);

        //コマンドが成功ができない場合、画面遷移を解除
        if(!mAppclass.dataCommand.isSendStatus()){
            //画面遷移を復活
            Utillty.statusTransitionPossible(getActivity());
        }
    }

    //データを読み取った場合
    public void commandMORead(String[] datas){

        // The second element of the reply is taken as the password, so datas must hold at least
        // two elements.
        passwordStandard = datas[1];

        // The transition block is lifted on the UI thread because the reply may arrive on another
        // thread.
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                //画面遷移を復活
                Utillty.statusTransitionPossible(getActivity());
            }
        });

        //データの削除
        try {
            // A NullPointerException while clearing the previous command data is caught and
            // printed, so it does not propagate to the caller.
            mAppclass.dataCommand.removebeforeData();
        }catch (NullPointerException nullE){
            nullE.printStackTrace();
        }

    }
}
