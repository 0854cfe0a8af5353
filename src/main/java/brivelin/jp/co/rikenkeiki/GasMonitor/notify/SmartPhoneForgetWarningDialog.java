/*
 * Builds a non-cancelable alert dialog whose text says the connection with the name in the
 * "targetName" argument was lost, with one OK image button that dismisses it. For Japanese or
 * Korean locales the name comes before the message; otherwise it follows in parentheses. The
 * caller must set an arguments Bundle carrying "targetName", because getArguments() returns null
 * when none was set.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;

import java.util.Locale;

/**
 * 切断事項アラートダイアログ
 * 表示：＜送信対象＞と通信が切断されました　OK
 *
 */
public class SmartPhoneForgetWarningDialog extends DialogFragment{

    /**
     * Static, so every instance shares it, and each onCreateDialog overwrites it with the newest
     * name.
     */
    public static String targetName = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("Cycle","SmartPhoneForgetWarningDialog: onCreateDialog");
        // Inflated with no parent because the AlertDialog hosts the view.
        View warningDisplayView = getActivity().getLayoutInflater().inflate(R.layout.dialogforgetwarningview, null);
        TextView warningTextView = (TextView) warningDisplayView.findViewById(R.id.forgetWarningTitle);

        //key:targetNameでスマフォに対するテキストを持つ。

        targetName = getArguments().getString("targetName");

        // 日本語・韓国語は名前を先頭に置く
        boolean isLanguage = false;
        String language = Locale.getDefault().getLanguage();
        // Compares ISO language codes from the default locale, so region variants such as ja-JP
        // still match.
        if(language.equals("ja") || language.equals("ko")){
            isLanguage = true;
            Log.d("Cycle","切断[Message]:"+targetName+getString(R.string.との通信が切断されました) );
        }else{
            isLanguage = false;
            Log.d("Cycle","切断[Message]:"+getString(R.string.との通信が切断されました)+"("+targetName+")" );
        }


        String getMessge = "";

        // Only the word order differs between the branches. With a name of "Unit A", Japanese
        // gives "Unit A" followed by the message, and English gives the message followed by "(Unit
        // A)".
        if(isLanguage == true){
            getMessge = targetName+getString(R.string.との通信が切断されました);
            warningTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.largetextSize));
        }else{
            getMessge = getString(R.string.との通信が切断されました)+"("+targetName+")";
            warningTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.largetextSize));
        }

        warningTextView.setText(getMessge);
        ImageButton okbutton = (ImageButton) warningDisplayView.findViewById(R.id.dialogOKbutton);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses through the fragment so the fragment is removed along with its dialog.
                SmartPhoneForgetWarningDialog.this.dismiss();
            }
        });
        // Set on the DialogFragment, which stops back presses and outside taps from closing it, so
        // only OK closes it.
        this.setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setView(warningDisplayView)
                .create();
    }

}
