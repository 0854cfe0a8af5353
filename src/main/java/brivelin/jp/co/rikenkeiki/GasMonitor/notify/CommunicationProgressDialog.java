/*
 * Wraps one non-cancelable progress dialog fragment for an activity, built in the constructor and
 * rebuilt when needed. dialogShow queues the add on a Handler, and dismissDialog first clears that
 * queue and then removes the fragment. Whether the dialog is showing is decided by looking up its
 * tag in the activity's fragment manager.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.dialog.ProgressDialog;

public class CommunicationProgressDialog {
  private static final String TAG_DIALOG_PROGRESS = "progress";

  /**
   * Created with no Looper argument, so it posts to the thread that built this object; show
   * requests wait here until dismissDialog clears them.
   */
  private Handler mHandler = new Handler();

  private ProgressDialog progressDialog;

  private AppCompatActivity mActivity;


  public CommunicationProgressDialog(AppCompatActivity activity) {
        mActivity = activity;
        startDialog(activity);
  }


  /**
   * プログレスダイアログの定義
   * 
   * @param activity
   */
  private void startDialog( AppCompatActivity activity) {
    progressDialog = ProgressDialog.newInstance(activity.getString(R.string.通信中)+"・・・");
    // The back key and outside taps cannot close it, so only dismissDialog removes it.
    progressDialog.setCancelable(false);
  }


  /**
   * プログレスダイアログの表示
   */
  public void dialogShow() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (progressDialog == null) {

          startDialog(mActivity);
        }
        // Adds nothing to the fragment manager of an activity that is finishing or destroyed.
        if (mActivity.isFinishing() || mActivity.isDestroyed() || progressDialog == null) {
          return;
        }
        // ダイアログ表示
        if (!isShowingDialog()) {
          FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
          // The tag lets isShowingDialog find the fragment, so repeated dialogShow calls add it at
          // most once.
          ft.add(progressDialog,TAG_DIALOG_PROGRESS);
          // Runs at once, so a following isShowingDialog sees the fragment; allowing state loss
          // avoids the exception after state is saved.
          ft.commitNowAllowingStateLoss();
        }
      }

    });
  }
  
  
  /**
   * ダイアログ表示中か
   * 
   */
  private boolean isShowingDialog() {
    return progressDialog != null && mActivity.getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_PROGRESS) != null;
  }

  
  /**
   * 進捗ダイアログを消す
   * 
   */
  public void dismissDialog() {
    // 未実行の表示処理も取り消す
    mHandler.removeCallbacksAndMessages(null);
    if (isShowingDialog()) {
      FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
      ft.remove(progressDialog);
      // Unlike the show path, this commit is applied later, not immediately.
      ft.commitAllowingStateLoss();
    }
  }
  
}
