/*
 * Obtains an OAuth token for a Google account through AccountManager. The first startAuth opens
 * the account picker, and the activity must forward its result to onActivityResult, which stores
 * the account name and calls authEx. authEx requests the token asynchronously and hands it to
 * OnAuthListener; later startAuth calls skip the picker.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.mail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Googleアカウント OAuth認証（AccountManager）
 */
public class OAuthHelper {

    public static final String TAG = "OAuthHelper";
    private static final String ACCOUNT_TYPE = "com.google";
    private static final int REQUEST_ACCOUNT_PICKER = 1001;

    public interface OnAuthListener {
        void getAuthToken(String authToken, String tokenType);
    }

    private Activity mActivity;
    private String mAuthTokenType;
    private OnAuthListener mListener;
    private AccountManager mAccountManager;
    private String mAccountName;
    private String mAuthToken;

    public OAuthHelper(Activity activity, String authTokenType, OnAuthListener listener) {
        mActivity = activity;
        mAuthTokenType = authTokenType;
        mListener = listener;
        mAccountManager = AccountManager.get(activity);
    }

    /**
     * 認証開始 invalidate:保持トークンを破棄して再取得
     */
    public void startAuth(boolean invalidate) {
        if (invalidate && mAuthToken != null) {
            // Invalidating makes AccountManager drop the cached token, so the following request
            // returns a fresh one rather than the same one.
            mAccountManager.invalidateAuthToken(ACCOUNT_TYPE, mAuthToken);
            mAuthToken = null;
        }
        if (mAccountName == null) {
            mActivity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, false, null, null, null, null), REQUEST_ACCOUNT_PICKER);
        } else {
            authEx();
        }
    }

    /**
     * アカウント選択結果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves mAccountName null, so nothing is requested and the next
        // startAuth shows the picker again.
        if (requestCode == REQUEST_ACCOUNT_PICKER && resultCode == Activity.RESULT_OK) {
            mAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            authEx();
        }
    }

    /**
     * トークン取得・更新（同意が必要な場合はAccountManagerが画面表示）
     */
    public void authEx() {
        if (mAccountName == null) {
            return;
        }
        // Passing the activity lets AccountManager show any consent screen itself; with a null
        // handler the callback runs on the main thread.
        mAccountManager.getAuthToken(new Account(mAccountName, ACCOUNT_TYPE), mAuthTokenType, null, mActivity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    Bundle result = future.getResult();
                    mAuthToken = result.getString(AccountManager.KEY_AUTHTOKEN);
                    mListener.getAuthToken(mAuthToken, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
                } catch (Exception e) {
                    // Errors such as a declined consent are only logged; the listener is not
                    // called and mAuthToken keeps its previous value.
                    e.printStackTrace();
                }
            }
        }, null);
    }

    public boolean isSendEmailStatus() {
        // True only after an account has been chosen and a token received.
        return mAccountName != null && mAuthToken != null;
    }

    public String getmAccountName() {
        return mAccountName;
    }

    public String getmAuthToken() {
        return mAuthToken;
    }
}
