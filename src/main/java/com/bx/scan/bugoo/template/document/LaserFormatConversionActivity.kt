package com.bx.scan.bugoo.template.document

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import app.cache.FormatDialog
import app.cache.SaveResultDialog
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.ui.base.BaseActivity
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Converts the picture picked in LaserPhotoFormatListActivity ("photos", its "format" and file "name") to
 * the format chosen in FormatDialog and saves it beside the gallery's pictures. JPG, PNG and WEBP are
 * written by Bitmap.compress, BMP as a 24-bit bitmap, AUTO as PNG for a picture with transparency and JPG
 * otherwise; HEIC and GIF have no encoder on the phone.
 */
class LaserFormatConversionActivity : BaseActivity() {
    private var path: String? = null
    private var format: String? = null
    private var name: String? = null

    override fun getLayoutId(): Int = R.layout.activity_laser_format_conversion

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitleBar(this, findViewById(R.id.ly_top_title))
        path = intent.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull()
        format = intent.getStringExtra("format")
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = "格式转换"
        findViewById<TextView>(R.id.tv_conversion_name).text = "$name（${format?.uppercase()}）"
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_conversion_picture))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_conversion_start).setOnClickListener {
            val dialog = FormatDialog(this, format?.lowercase())
            dialog.setFormatListener(object : FormatDialog.FormatListener {
                override fun onFormatSelected(format: String) {
                    convert(format.lowercase())
                }
            })
            dialog.show()
        }
    }

    /** Writes the picture in target (a FormatDialog label, lower case) and tells the result. */
    private fun convert(target: String) {
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            ToastUtil.show("图片读取失败")
            return
        }
        val ext = if (target == "auto") (if (bitmap.hasAlpha()) "png" else "jpg") else target
        val compress = when (ext) {
            "jpg" -> Bitmap.CompressFormat.JPEG
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            "bmp" -> null
            else -> {
                ToastUtil.show("暂不支持转换为${ext.uppercase()}格式")
                return
            }
        }
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "${name?.substringBeforeLast('.') ?: "image"}_${System.currentTimeMillis()}.$ext")
        try {
            FileOutputStream(file).use { if (compress == null) writeBmp(bitmap, it) else bitmap.compress(compress, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("转换失败")
            return
        }
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        val done = SaveResultDialog(this, 1)
        done.listener = object : SaveResultDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        }
        done.show()
    }

    /** A bottom-up 24-bit BMP of bitmap: file and info headers, then BGR rows padded to four bytes. */
    private fun writeBmp(bitmap: Bitmap, out: OutputStream) {
        val w = bitmap.width
        val h = bitmap.height
        val row = (w * 3 + 3) / 4 * 4
        val buffer = ByteBuffer.allocate(54 + row * h).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('B'.code.toByte()).put('M'.code.toByte()).putInt(54 + row * h).putInt(0).putInt(54)
        buffer.putInt(40).putInt(w).putInt(h).putShort(1).putShort(24).putInt(0).putInt(row * h)
            .putInt(2835).putInt(2835).putInt(0).putInt(0)
        val pixels = IntArray(w)
        for (y in h - 1 downTo 0) {
            bitmap.getPixels(pixels, 0, w, 0, y, w, 1)
            for (p in pixels) buffer.put((p and 0xff).toByte()).put((p shr 8 and 0xff).toByte()).put((p shr 16 and 0xff).toByte())
            repeat(row - w * 3) { buffer.put(0) }
        }
        out.write(buffer.array())
    }
}
