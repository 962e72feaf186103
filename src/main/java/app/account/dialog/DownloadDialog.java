/*
 * Shows a non-cancelable dialog that offers to download an update package from url. Tapping
 * download hides the buttons, shows the progress bar and calls startDownload. startDownload
 * streams the response body into saveDir2 on a worker thread and posts each progress percentage
 * back to the UI thread. initViews, run from onCreate, must come before any download, because it
 * sets saveDir2, progressBar and buttonLayout, which startDownload relies on. On success the
 * dialog dismisses and install opens the file through FileProvider. On failure the partial file is
 * deleted and the buttons return so the user can try again.
 */
package app.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bx.scan.bugoo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.util.HostOverride;
import app.util.ToastUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadDialog extends Dialog {
    public Activity activity;
    public TextView cancelView;
    public TextView downloadButton;
    public ProgressBar progressBar;
    public ImageView closeView = null;
    public TextView titleView;
    public String message;
    public String url;
    public LinearLayout buttonLayout;
    /** Where the file is downloaded to: filesDir/downloadApk/<the url's file name>. */
    public File saveDir2;

    /**
     * Downloads url into saveDir2 on a worker thread, showing the progress in progressBar, then
     * hands the file to the package installer. A failure is toasted and brings the buttons back.
     */
    public void startDownload() {
        // Copied into a local once, so the worker writes, deletes and installs the same file even
        // if the field changes later.
        final File target = saveDir2;
        new Thread(() -> {
            try {
                // Each download builds its own client, with HostOverride.INSTANCE added as an
                // application interceptor.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same catch path: the partial file is deleted and the buttons are restored.
                    if (!response.isSuccessful() || body == null) throw new java.io.IOException("HTTP " + response.code());
                    // Creates filesDir/downloadApk on first use. The result is ignored, so a
                    // failure here shows up when FileOutputStream tries to open the file.
                    target.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length. In that case percent
                    // stays 0 until the final setProgress(100).
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        // The loop ends when read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: total 2,000,000 and done 500,000 gives
                            // 500,000*100/2,000,000 = 25. done is a long, so done*100 does not
                            // overflow for any realistic size.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            activity.runOnUiThread(() -> progressBar.setProgress(percent));
                        }
                    }
                }
                // Runs only after both try-with-resources blocks have closed the streams, so the
                // installer sees the complete file.
                activity.runOnUiThread(() -> {
                    progressBar.setProgress(100);
                    dismiss();
                    install(target);
                });
            } catch (Exception e) {
                // Removes the partial file so a retry starts from an empty file.
                target.delete();
                activity.runOnUiThread(() -> {
                    ToastUtil.show("下载失败");
                    progressBar.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                });
            }
        }).start();
    }

    /** Opens the package installer on the downloaded file (shared through the app's FileProvider). */
    public void install(File apk) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and that provider must share filesDir/downloadApk. Otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK lets it start as its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * message becomes the text of titleView. url supplies both the download source and the saved
     * file name.
     */
    public DownloadDialog(Activity activity, String title, String message, String url, String typemessage) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        // Back presses do not close the dialog. Only the later and close views, or a successful
        // download, dismiss it.
        setCancelable(false);
        // A transparent window background lets the layout's own shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
    }

    /**
     * Deletes a file, or deletes a directory depth-first after its contents, because File.delete
     * fails on a non-empty directory. A path that does not exist is left alone. listFiles returns
     * null for an unreadable directory.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            for (File tmpFile : files) {
                deleteRecursive(tmpFile);
            }
            fileOrDirectory.delete();
        }
    }

    public final void initViews() {
        this.downloadButton = (TextView) findViewById(R.id.dialog_download);
        this.cancelView = (TextView) findViewById(R.id.dialog_later);
        this.closeView = (ImageView) findViewById(R.id.iv_close);
        this.titleView = (TextView) findViewById(R.id.dialog_notice_title_tv);
        this.progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
        this.buttonLayout = (LinearLayout) findViewById(R.id.dialog_buttons);
        this.titleView.setText(this.message);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.this.dismiss();
            }
        });
        // Example: a url ending in ".../files/v2.apk" gives fileName "v2.apk". A url with no '/'
        // gives pos -1, so the whole url becomes the name.
        int pos = this.url.lastIndexOf("/");
        String fileName = this.url.substring(pos + 1, this.url.length());
        String apkPath = Environment.getExternalStorageDirectory() + "/downloadApk/" + fileName;
        File saveDir = new File(apkPath);
        // Clears any file of the same name on external storage. The new download itself goes to
        // internal filesDir.
        deleteRecursive(saveDir);
        String apkPath2 = this.activity.getFilesDir().getAbsolutePath() + "/downloadApk/" + fileName;
        this.saveDir2 = new File(apkPath2);
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state only shows a toast,
        // and the download still proceeds because it writes to internal storage.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtil.show("SDCard不存在或者写保护");
        }
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.this.dismiss();
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding buttonLayout stops a second tap from starting a parallel download into
                // the same file, until a failure shows the buttons again.
                ToastUtil.show("开始下载");
                DownloadDialog.this.progressBar.setVisibility(View.VISIBLE);
                DownloadDialog.this.buttonLayout.setVisibility(View.GONE);
                DownloadDialog.this.startDownload();
            }
        });
    }
}
