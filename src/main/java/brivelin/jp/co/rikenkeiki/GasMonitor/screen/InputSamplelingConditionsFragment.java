/*
 * Collects the sampling conditions (place, test name, distance, sampling time in seconds and memo)
 * and hands them on to the sampling screen. On resume the five fields are bound and filled from
 * mAppclass.inputSamplingDatas, but only when the view is new, so text typed before a pause
 * survives. A watcher on the time field strips leading zeros and drops the last character when the
 * value passes 3600. Focus changes on that field swap the OK image between on and off. OK saves
 * all five values to mAppclass and replaces this screen with SamplelingGetFragment on the back
 * stack, and the fields are emptied when the fragment is destroyed.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;

/**
 * サンプリング条件設定画面クラス
 */

public class InputSamplelingConditionsFragment extends Fragment implements View.OnClickListener {

    /**
     * フラグメントの生成インスタンス
     */
    public static InputSamplelingConditionsFragment newInstance() {
        Bundle args = new Bundle();
        InputSamplelingConditionsFragment fragment = new InputSamplelingConditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 画面コンポーネントオブジェクト
     */
    private View contenerView;

    /**
     * アプリケーションクラス
     */
    private APPClass mAppclass;

    /**
     * サンプリング条件EditText
     *
     * サンプリング場所・検査名称・距離(測定距離設定)・サンプリング時間・サンプリングメモ
     */
    private EditText mSamplePlace, mSamplingName, mDistancespecification, mSamplingTime, mSamplingMemo;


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
        contenerView = inflater.inflate(R.layout.fragment_inputsamplingconditions, container, false);
        return contenerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // actionBarの表示
        ((APPMainTOPActivity)getActivity()).setActionBarVisible();

        // mAppclass is set here rather than in onCreateView, so it must come before editTextInit,
        // which loads the stored values from it.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        // 部品の設置
        Button okButton = (Button) contenerView.findViewById(R.id.inputSamplingButton);
        okButton.setOnClickListener(this);
        // mSamplingTime is null on the first resume and still points into the old view after the
        // view is recreated; in both cases it differs from the current view's field, so the fields
        // are rebound and reloaded. On a plain resume of the same view the references match and
        // the typed text stays.
        if(mSamplingTime != contenerView.findViewById(R.id.inputSampling_samplingTime)) {
            // 同じ画面での再開では入力中の値を残す(新しいViewのみ初期設定)
            editTextInit();
        }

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
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clearEditText skips empty fields. Clearing the time field runs its watcher, where the
        // empty string fails Integer.valueOf and the exception is caught and printed.
        clearEditText(mSamplePlace);
        clearEditText(mSamplingName);
        clearEditText(mDistancespecification);
        clearEditText(mSamplingTime);
        clearEditText(mSamplingMemo);
    }

    /**
     * OKBUTTONクリック時動作設定
     */
    @Override
    public void onClick(View view) {
        // The time is the only required field: while it is empty the click is ignored, and the
        // other four fields may be empty strings.
        if( !mSamplingTime.getText().toString().equals("") ) {
            // サンプリング条件の保存
            mAppclass.inputSamplingDatasSetData(mSamplePlace.getText().toString(), mSamplingName.getText().toString(),
                    mDistancespecification.getText().toString(), mSamplingTime.getText().toString(),
                    mSamplingMemo.getText().toString());

            FragmentManager nextFragmentManager = getFragmentManager();
            FragmentTransaction transaction = nextFragmentManager.beginTransaction();
            // The same five strings go both to the stored conditions and to the new fragment.
            transaction.replace(R.id.contener,
                     SamplelingGetFragment.newInstance(
                             mSamplePlace.getText().toString(),
                             mSamplingName.getText().toString(),
                             mDistancespecification.getText().toString(),
                             mSamplingTime.getText().toString(),
                             mSamplingMemo.getText().toString()
                    ),
                    ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName());
            // 画面遷移のバックでステートマシン側がバックエンドするためのメソッド
            transaction.addToBackStack(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName());
            transaction.commit();
            nextFragmentManager.executePendingTransactions();
        }
    }

    /**
     * サンプリング条件EditText 初期設定
     */
    private void editTextInit()
    {
        // サンプリング場所
        mSamplePlace = (EditText) contenerView.findViewById(R.id.inputSampling_place);

        // 検査名称
        mSamplingName = (EditText) contenerView.findViewById(R.id.inputSampling_samplingName);

        // 距離(測定距離設定)
        mDistancespecification = (EditText) contenerView.findViewById(R.id.inputSampling_Distancespecification);

        // サンプリング時間
        mSamplingTime = (EditText) contenerView.findViewById(R.id.inputSampling_samplingTime);
        // Calling setText inside these callbacks changes the text again, so the watcher runs once
        // more on the new string and applies its rules to it.
        mSamplingTime.addTextChangedListener( new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("CycleINPUT",  "beforeTextChanged (確定済:)" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("CycleINPUT",  "onTextChanged():"+s.toString());

                if(s.toString().indexOf("0") == 0)
                {
                    try {
                        // 先頭が0の場合
                        int value = Integer.valueOf(s.toString());
                        // With a leading zero, the text is parsed and cut to at most one character
                        // fewer than was typed. For example, "05" parses to 5 and becomes "5",
                        // "007" becomes "7", and a lone "0" becomes "" because the cut length is
                        // 0.
                        mSamplingTime.setText(String.valueOf(value).substring(0,Math.min(String.valueOf(value).length(),s.toString().length()-1)));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int value ;
                try {
                    Log.d("CycleINPUT",  "afterTextChanged:"+s.toString());

                    if(s.toString().indexOf("0") == 0)
                    {
                        // 先頭が0の場合
                        value = Integer.valueOf(s.toString());
                        mSamplingTime.setText(String.valueOf(value).substring(0,Math.min(String.valueOf(value).length(),s.toString().length()-1)));
                    }
                    else
                    {
                        value = Integer.valueOf(s.toString());
                        // Values above 3600 lose their last character, so "36001" becomes "3600"
                        // and "4000" becomes "400". An empty string, or text that is not an
                        // integer, throws NumberFormatException, which is caught, so the text is
                        // left unchanged.
                        if( 3600 < value)
                        {
                            // 上限を超えた場合は最後の入力を取り消す
                            mSamplingTime.setText(String.valueOf(value).substring(0,s.toString().length()-1));
                        }
                    }

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // サンプリングメモ
        mSamplingMemo = (EditText) contenerView.findViewById(R.id.inputSampling_samplingmemo);

        // Every field hides the keyboard when it loses focus; only the time field also updates the
        // OK image.
        editFocusSetting(mSamplePlace);
        editFocusSetting(mSamplingName);
        editFocusSetting(mDistancespecification);
        editFocusSetting(mSamplingTime);
        editFocusSetting(mSamplingMemo);

        // 時間
        TextView tv_time = (TextView) contenerView.findViewById(R.id.samplingTimelabelTitle);
        tv_time.setText(getString(R.string.サンプリング時間)+"("+getString(R.string.秒)+")");

        // セット
        mSamplePlace.setText(mAppclass.inputSamplingDatas.getSamplingPlace());
        mSamplingName.setText(mAppclass.inputSamplingDatas.getSamplingTestName());
        mDistancespecification.setText(mAppclass.inputSamplingDatas.getSamplingDistanceData());
        // Setting the time text runs the watcher, so a stored value also goes through the
        // leading-zero and 3600 rules.
        mSamplingTime.setText(mAppclass.inputSamplingDatas.getSamplingTime());
        mSamplingMemo.setText(mAppclass.inputSamplingDatas.getSamplingMemo());

        // When the stored time is empty, the image is left as the layout sets it until the time
        // field's focus changes.
        if( !mSamplingTime.getText().toString().equals(""))
        {
            // ボタンの切替
            ImageView okbutton = (ImageView) contenerView.findViewById(R.id.buttonImage);
            okbutton.setImageResource(R.drawable.okbutton);
        }

    }

    /**
     * EditText系コンポーネントにフォーカスリスナーをセット
     * @param editText 設定対象
     */
    private void editFocusSetting(EditText editText)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // サンプリング入力元(EditText)の非フォーカス処理
                if (!hasFocus)
                {
                    // キーボードを閉じる
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // This runs both when focus is gained and when it is lost, so the OK image follows
                // the time field on each focus change, not on each keystroke.
                if( editText.getId() == R.id.inputSampling_samplingTime)
                {
                    ImageView okbutton = (ImageView) contenerView.findViewById(R.id.buttonImage);

                    if(editText.getText().toString().equals(""))
                    {
                        // ボタン不可
                        okbutton.setImageResource(R.drawable.okbutton_off);
                    }
                    else
                    {
                        // ボタン可
                        okbutton.setImageResource(R.drawable.okbutton);
                    }
                }

            }
        });

    }

    /**
     * 対象のEditTextの文字列のクリア
     */
    private void clearEditText(EditText edittext)
    {
        // Empty fields are skipped, so their text watchers are not run again for no change.
        if( edittext.getText().toString().length() > 0)
        {
            edittext.setText("");
            // カーソルを表示した時のカーソル位置を先頭にするため
            edittext.setSelection(0);
        }
    }

}
