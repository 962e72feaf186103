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

import app.util.ToastUtil;

/**
 * Dialog that offers to download the file at url. It cannot be cancelled by back or an outside
 * touch, only by the later or close views.
 */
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

    public void startDownload() {
    }

    /**
     * Only message and url are kept. title and typemessage are not stored, and the title view
     * shows message.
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
        setCancelable(false);
        // Color 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
    }

    /**
     * A non-empty directory cannot be deleted, so its children are removed depth-first before the
     * directory itself. Paths that are neither file nor directory are left alone, and failed
     * deletes are not reported.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            // listFiles gives null when the directory cannot be read. The delete is still
            // attempted and succeeds only if the directory is empty.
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
        this.titleView.setText(this.message);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.this.dismiss();
            }
        });
        // The file name is the text after the last slash, e.g. a url ending in "/a/b.apk" gives
        // "b.apk". With no slash, pos is -1 and the whole url is used.
        int pos = this.url.lastIndexOf("/");
        String fileName = this.url.substring(pos + 1, this.url.length());
        String apkPath = Environment.getExternalStorageDirectory() + "/downloadApk/" + fileName;
        File saveDir = new File(apkPath);
        // Removes anything left at that path by an earlier download.
        deleteRecursive(saveDir);
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String apkPath2 = this.activity.getFilesDir().getAbsolutePath() + "/downloadApk/" + fileName;
            File saveDir2 = new File(apkPath2);
        } else {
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
                ToastUtil.show("开始下载");
                DownloadDialog.this.progressBar.setVisibility(View.VISIBLE);
                DownloadDialog.this.buttonLayout.setVisibility(View.GONE);
                DownloadDialog.this.startDownload();
            }
        });
    }
}
