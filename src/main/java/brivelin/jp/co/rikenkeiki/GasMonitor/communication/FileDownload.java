/*
 * Downloads one file by HTTP GET on a background AsyncTask and writes it to the external storage
 * root, named after the URL's last path segment. The URL is fixed at construction, and each
 * fileDownloadStart call runs a new task. The Boolean result is only logged in onPostExecute, so
 * the caller gets no signal of success. An empty path, a response other than 200, or any exception
 * during the transfer logs a failure and returns false.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.communication;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownload {

    /**
     * The empty default makes doInBackground stop at once and report failure.
     */
    private String downLoadFilepath = "";

    // コンストラクタ
    public FileDownload(String filepath){

        downLoadFilepath = filepath;
    }

    @SuppressLint("StaticFieldLeak")
    public void fileDownloadStart(){
        AsyncTask<Void,Void,Boolean> task = new AsyncTask<Void,Void,Boolean>() {
            @Override
            protected Boolean doInBackground(Void... Voids) {
                if(downLoadFilepath.equals("")){
                    Log.d("Cycle", "DownLoadStatus:失敗");
                    return false;
                }
                try{
                    URL url             = new URL(downLoadFilepath);             //URL先を定義
                    String filename     = getFilenameFromURL(url);  //URLから保存時のファイル名を取得
                    HttpURLConnection connection
                            = (HttpURLConnection)url.openConnection();
                    connection.setAllowUserInteraction(false);
                    // Connection and each read give up after 15 seconds; the timeout exception
                    // goes to the catch and yields false.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout (15000);
                    connection.setRequestMethod("GET");
                    // 通信実行
                    connection.connect();
                    // 通信結果判定
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                        // Any code other than 200, such as 404 or 206, is thrown so that it shares
                        // the failure path in the catch.
                        throw new Exception();
                    }
                    // InputStream取得（データダウンロード）
                    DataInputStream in = new DataInputStream(connection.getInputStream());
                    // FileOutputStream replaces an existing file of the same name at this path.
                    String outPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + filename;

                    // ファイル保存処理
                    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outPath)));
                    byte[] buffer = new byte[4096];
                    int read = 0;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream; a read
                    // can return fewer bytes, so only read bytes are written.
                    while(-1 != (read = in.read(buffer))){
                        out.write(buffer, 0, read);
                    }
                    in .close();
                    // Closing the buffered stream flushes its last partial chunk to the file.
                    out.close();
                    Log.d("Cycle", "DownLoadStatus:成功");
                    return(true);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e("Exception", "(e)" + e.toString());
                    Log.d("Cycle", "DownLoadStatus:失敗");
                    return(false);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("Cycle" ,"onPreExecute:");
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                Log.d("Cycle" ,"onPostExecute:");
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                Log.d("Cycle" ,"onCancelled:");
            }
        };
        task.execute();
    }

    // URLの最後のパス要素からクエリ部分を除いたものをファイル名とする
    private String getFilenameFromURL(URL url) {
        // Example: "/dir/data.csv" splits to ["", "dir", "data.csv"] and gives "data.csv"; "/dir/"
        // gives "dir" because split drops trailing empty strings.
        String filePath=url.getPath();
        String [] tempfilename = filePath.split("/");
       int filenamePoint = tempfilename.length -1;
        String filename = tempfilename[filenamePoint];
        // Cuts at the first "?", so "data.csv?v=1" becomes "data.csv"; a name without "?" is
        // returned whole.
        if(filename.contains("?")){
            int delPoint = filename.indexOf("?");
            return filename.substring(0,delPoint);
        }
        return filename;
    }
}
