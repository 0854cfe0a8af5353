/*
 * A DialogFragment that shows an indeterminate platform progress dialog, with the message passed
 * in through its arguments.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 通信中プログレスダイアログ
 */
public class ProgressDialog extends DialogFragment {

    public static ProgressDialog newInstance(String message) {
        ProgressDialog progressDialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        // Keeping the message in the arguments Bundle means it is still there when the fragment is
        // recreated.
        bundle.putString("message", message);
        progressDialog.setArguments(bundle);
        return progressDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString("message"));
        return dialog;
    }
}
