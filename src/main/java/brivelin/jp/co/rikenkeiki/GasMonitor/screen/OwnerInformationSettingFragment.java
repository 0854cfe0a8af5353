/*
 * Shows the owner's name, company and department in three text fields and keeps them in the
 * default shared preferences. onResume fills the fields from the preferences, and onPause writes
 * whatever the fields hold back to them and then empties the fields. Each field hides the soft
 * keyboard when it loses focus. onStop records this screen's child tag as the previous fragment
 * name in the app class held by the host activity.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

/****************************************************************************************
 * <P>Description : 使用者情報を表示
 */
public class OwnerInformationSettingFragment extends Fragment{
    /**
     * Root view inflated in onCreateView; onResume finds the edit fields inside it, so it relies
     * on onCreateView having run first.
     */
    private View contentView;
    /**
     * The three fields are bound in onResume, not onCreateView, and onPause reads them, which
     * works because the lifecycle always runs onResume before onPause.
     */
    private EditText mUserNameEdit;
    private EditText mCanpanyNameEdit;
    private EditText mDepartmentNameEdit;


    /**
     * Factory that attaches an empty argument Bundle; the screen takes no parameters.
     */
    public static OwnerInformationSettingFragment newInstance(){
        Bundle args = new Bundle();
        OwnerInformationSettingFragment fragment = new OwnerInformationSettingFragment();
        fragment.setArguments(args);

        return fragment;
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

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_ownerinformationsetting,container,false);

        return contentView;
    }
    @Override
    public void onResume() {
        super.onResume();


        //保存されているデータを取得して格納する。
        //取得先：プリファレンスより
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Keys are string resources resolved through the activity; a key never saved yields "", so
        // the first visit shows empty fields.
        String ownerName=preferences.getString(getActivity().getString(R.string.OWNER_NAME),"");
        String ownerCompany=preferences.getString(getActivity().getString(R.string.OWNER_COMPANY),"");
        String ownerDepartment=preferences.getString(getActivity().getString(R.string.OWNER_DEPARTMENT),"");


        //エディットテキストにプリファレンスにある値を設定
        mUserNameEdit = (EditText) contentView.findViewById(R.id.userNameEdit);
        mCanpanyNameEdit = (EditText) contentView.findViewById(R.id.companyNameEdit);
        mDepartmentNameEdit = (EditText) contentView.findViewById(R.id.departmentNameEdit);
        mUserNameEdit.setText(ownerName);
        mCanpanyNameEdit.setText(ownerCompany);
        mDepartmentNameEdit.setText(ownerDepartment);

        //ユーザーネーム
        mUserNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard is hidden only on losing focus, not on gaining it.
        mUserNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    keyboodClose(view);
                }
            }
        });

        //会社名
        mCanpanyNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mCanpanyNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    keyboodClose(view);
                }
            }
        });

        //部署名
        mDepartmentNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mDepartmentNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    keyboodClose(view);
                }
            }
        });



    }

    /***************************************************************************************************************
     *  Description: キーボードを閉じる処理
     *  Param: View
     *  Return: NONE
     *
     ***************************************************************************************************************/
    private void keyboodClose(View view){
        // Uses the window token of the view that lost focus; HIDE_NOT_ALWAYS hides the keyboard
        // unless it was shown with SHOW_FORCED.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        //データ保存 → プリファレンスへ
        editor.putString(getActivity().getString(R.string.OWNER_NAME), mUserNameEdit.getText().toString());
        editor.putString(getActivity().getString(R.string.OWNER_COMPANY), mCanpanyNameEdit.getText().toString());
        editor.putString(getActivity().getString(R.string.OWNER_DEPARTMENT), mDepartmentNameEdit.getText().toString());

        //リスナに通知させる
        editor.apply();
        // Clearing comes after the text was copied into the editor, so the saved values are
        // unaffected; onResume refills the fields from the preferences.
        clearEditText(mUserNameEdit);
        clearEditText(mCanpanyNameEdit);
        clearEditText(mDepartmentNameEdit);
    }

    @Override
    public void onStop() {
        super.onStop();


       //前のフラグメントの名前を親クラスに通知
       APPClass mAppClass =((APPMainTOPActivity)getActivity()).appClass;
       // The host activity is cast to APPMainTOPActivity, so this fragment must only be hosted
       // there.
       mAppClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.OWNERINFORMATIONSETTING.getTagChildName());

    }

    /*********************************************************************************************
     *  Description: テキストをリセットするメソッド
     *  Param: EditText
     *  Return: なし
     *
     *********************************************************************************************/
    private void clearEditText(EditText resetText){
        // Only non-empty fields are reset; setSelection(0) puts the cursor at the start of the
        // now-empty text.
        if(resetText.getText().toString().length() > 0) {
            resetText.setText("");
            resetText.setSelection(0);
        }
    }
}
