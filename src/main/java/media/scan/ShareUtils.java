/*
 * Turns scanned pictures into a PDF and hands files, images or text to other apps through the
 * system share sheet. exportPdf places each image on its own page, scaled to the page's height
 * between the margins. The file and image share methods use FileProvider content Uris on API 24
 * and later, set a MIME type and start a chooser. Every method catches any exception, prints it
 * and returns false, so callers learn only success or failure. Missing input also returns false,
 * after a short toast.
 */
package media.scan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

public class ShareUtils {

    /**
     * Wraps a single path in a list so both overloads share one code path.
     */
    public static boolean exportPdf(String path, String outputPath){
        List<String> paths = new ArrayList<>();
        paths.add(path);
        return exportPdf(paths, outputPath);
    }

    /** Writes each picture of paths on a page of its own into a new document at outputPath. */
    public static boolean exportPdf(List<String> paths, String outputPath){
        try {
            Document pdfDocument = new Document();
            // The writer binds the document to the output file. open must run before any page or
            // image is added, and close writes the file out.
            PdfWriter.getInstance(pdfDocument, new FileOutputStream(outputPath));
            pdfDocument.open();

            for (String path : paths) {
            pdfDocument.newPage();
            Image image = Image.getInstance(path);

            // scale the image so that it fills the page between the margins
            float currentPageHeight = pdfDocument.getPageSize().getHeight()
                    - pdfDocument.topMargin() - pdfDocument.bottomMargin()
                    - 0;
            // scalePercent takes a percentage, so the factor is available height over image height
            // times 100; e.g. an 842-point page with 36-point margins leaves 770, and a 1540-high
            // image is scaled to 50.
            image.scalePercent(currentPageHeight / image.getHeight() * 100);
            image.setCompressionLevel(5);
            // Adding each image right after newPage keeps one image per page.
            pdfDocument.add(image);
            }

            pdfDocument.close();
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shares one existing file as a generic binary stream. A null file ends in the catch and
     * returns false, because the log call dereferences it before the null check.
     */
    public static boolean shareFile(Context context, File file) {
        try {
            Log.e("file path ", file.getAbsolutePath());
            if (file != null && file.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // 设置分享文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(context, "com.bx.scan.bugoo.fileprovider", file);
                    context.grantUriPermission("com.bx.scan.bugoo", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); //传输图片或者文件 采用流的方式
                }
                shareIntent.setType("application/octet-stream");   //分享文件
                // setFlags replaces all flags, so it must come before addFlags or the read grant
                // would be lost. NEW_TASK lets a non-Activity context start the chooser.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            } else {
                Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same flow as shareFile but with an image MIME type, so the chooser offers apps
     * that accept images.
     */
    public static boolean shareImage(Context context, File file) {
        try {
            Log.e("file path ", file.getAbsolutePath());
            if (file != null && file.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // 设置分享文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(context, "com.bx.scan.bugoo.fileprovider", file);
                    context.grantUriPermission("com.bx.scan.bugoo", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); //传输图片或者文件 采用流的方式
                }
                shareIntent.setType("image/*");   //分享图片
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            } else {
                Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shares several files in one intent. A null or empty list shows a toast and returns false,
     * while the files inside the list are not checked for existence.
     */
    public static boolean shareImages(Context context, List<File> files) {
        try {
            ArrayList<Uri> imageList = new ArrayList<Uri>();//图片路径集合
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (files != null && files.size() > 0) {
                for (File file : files) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uriForFile = FileProvider.getUriForFile(context, "com.bx.scan.bugoo.fileprovider", file);
                        context.grantUriPermission("com.bx.scan.bugoo", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageList.add(uriForFile);
                    } else {
                        imageList.add(Uri.fromFile(file));
                    }
                }
            } else {
                Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
                return false;
            }
            // ACTION_SEND_MULTIPLE reads its streams as a parcelable ArrayList of Uris, hence this
            // extra rather than putExtra.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends plain text through EXTRA_TEXT. Null or empty text shows the same toast used for
     * missing files and returns false.
     */
    public static boolean shareText(Context context, String text) {
        try {
            if (text != null && !text.isEmpty()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            } else {
                Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
