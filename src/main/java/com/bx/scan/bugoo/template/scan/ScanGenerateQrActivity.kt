/*
 * Builds QR codes from a form with four modes (plain text, web address, contact and Wi-Fi) and
 * offers to save the image to the gallery. The radio group in initView sets qrType and swaps which
 * input panel is visible. The generate button reads qrType and checks that mode's required fields.
 * It then turns the input into a string and passes it to generateQrBitmap, either directly or
 * through generateContactQr or generateWifiQr. A non-null bitmap goes to showSaveDialog, whose
 * save action asks for storage permission and then calls saveBitmap, which writes a PNG file and
 * registers it with MediaStore.
 */
package com.bx.scan.bugoo.template.scan

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.view.roundview.RoundTextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.File
import java.io.FileOutputStream
import app.core.ui.main.agreement.fitSystemBar
import app.core.ui.main.agreement.postOnUi
import app.core.ui.main.agreement.requestStoragePermission
import app.core.ui.main.agreement.runOnUi
import app.core.ui.main.agreement.storagePermissions
import app.ui.dialog.SaveQrDialog
import media.scan.MediaFileUtils
import app.core.ui.main.util.StatusBarUtil
import app.util.StringUtil
import app.util.ToastUtil

class ScanGenerateQrActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_scan_generate
    }

    /**
     * Created on the first showSaveDialog call and reused after that. Its listener is replaced on
     * every call, so the buttons act on the newest bitmap.
     */
    private var saveQrDialog: SaveQrDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        val mFy = findViewById<FrameLayout>(R.id.fy_genertate)
        fitSystemBar(mFy)
        val mTopView = findViewById<TitleView>(R.id.rl_top)
        StatusBarUtil.initTitleView(this, mTopView)
        StatusBarUtil.setLightStatusBar(this, true)
        val mRgType = findViewById<RadioGroup>(R.id.rg_type)
        // Each mode switch is posted to the UI thread. It makes one panel visible, focuses that
        // panel's first field with the cursor at its end, and blanks the fields of the other
        // panels, so switching back later starts from empty fields.
        mRgType.setOnCheckedChangeListener { radioGroup, i ->
            postOnUi(
                this
            ) {
                when (i) {
                    R.id.rb_txt -> {
                        qrType = 1

                        findViewById<LinearLayout>(R.id.ll_wenben).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_wangzhi).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_lianxiren).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_wifi).visibility = View.GONE
                        findViewById<EditText>(R.id.et_wenben).requestFocus()
                        findViewById<EditText>(R.id.et_wenben).setSelection(
                            findViewById<EditText>(R.id.et_wenben).text.toString().length
                        )
                        findViewById<EditText>(R.id.et_wangzhi).setText("")
                        findViewById<EditText>(R.id.et_name).setText("")
                        findViewById<EditText>(R.id.et_contact_one).setText("")
                        findViewById<EditText>(R.id.et_contact_two).setText("")
                        findViewById<EditText>(R.id.et_title).setText("")
                        findViewById<EditText>(R.id.et_password).setText("")
                        // Resets the encryption choice to rb_wap, which the generate button maps
                        // to WPA, so a later switch to Wi-Fi starts from WPA.
                        findViewById<RadioButton>(R.id.rb_wap).isChecked = true
                    }

                    R.id.rb_web -> {
                        qrType = 2
                        findViewById<LinearLayout>(R.id.ll_wenben).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_wangzhi).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_lianxiren).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_wifi).visibility = View.GONE
                        findViewById<EditText>(R.id.et_wenben).setText("")
                        findViewById<EditText>(R.id.et_wangzhi).requestFocus()
                        findViewById<EditText>(R.id.et_wangzhi).setSelection(
                            findViewById<EditText>(R.id.et_wangzhi).text.toString().length
                        )
                        findViewById<EditText>(R.id.et_name).setText("")
                        findViewById<EditText>(R.id.et_contact_one).setText("")
                        findViewById<EditText>(R.id.et_contact_two).setText("")
                        findViewById<EditText>(R.id.et_title).setText("")
                        findViewById<EditText>(R.id.et_password).setText("")
                        findViewById<RadioButton>(R.id.rb_wap).isChecked = true
                    }

                    R.id.rb_contact -> {
                        qrType = 3
                        findViewById<LinearLayout>(R.id.ll_wenben).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_wangzhi).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_lianxiren).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_wifi).visibility = View.GONE
                        findViewById<EditText>(R.id.et_wenben).setText("")
                        findViewById<EditText>(R.id.et_wangzhi).setText("")
                        findViewById<EditText>(R.id.et_name).requestFocus()
                        findViewById<EditText>(R.id.et_name).setSelection(
                            findViewById<EditText>(R.id.et_name).text.toString().length
                        )
                        findViewById<EditText>(R.id.et_title).setText("")
                        findViewById<EditText>(R.id.et_password).setText("")
                        findViewById<RadioButton>(R.id.rb_wap).isChecked = true
                    }

                    // This branch leaves rg_encryption alone, so the user's earlier encryption
                    // choice is kept while the other panels are cleared.
                    R.id.rb_wifi -> {
                        qrType = 4
                        findViewById<LinearLayout>(R.id.ll_wenben).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_wangzhi).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_lianxiren).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_wifi).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.et_wenben).setText("")
                        findViewById<EditText>(R.id.et_wangzhi).setText("")
                        findViewById<EditText>(R.id.et_name).setText("")
                        findViewById<EditText>(R.id.et_contact_one).setText("")
                        findViewById<EditText>(R.id.et_contact_two).setText("")
                        findViewById<EditText>(R.id.et_title).requestFocus()
                        findViewById<EditText>(R.id.et_title).setSelection(
                            findViewById<EditText>(R.id.et_title).text.toString().length
                        )
                    }
                }
            }
        }
        // Validation runs first and stops at the first empty required field with a toast. For
        // contacts only name and phone 1 are required; for Wi-Fi both the name and the password
        // are checked.
        findViewById<RoundTextView>(R.id.btn_generate).setOnClickListener {
            //提交前先检验输入框是否有值
            if (qrType == 1) {
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_wenben).text.toString())) {
                    ToastUtil.show("请输入文本")
                    return@setOnClickListener
                }
            } else if (qrType == 2) {
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_wangzhi).text.toString())) {
                    ToastUtil.show("请输入网址")
                    return@setOnClickListener
                }
            } else if (qrType == 3) {
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())) {
                    ToastUtil.show("姓名")
                    return@setOnClickListener
                }
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_contact_one).text.toString())) {
                    ToastUtil.show("联系电话1")
                    return@setOnClickListener
                }
            } else if (qrType == 4) {
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                    ToastUtil.show("名称")
                    return@setOnClickListener
                }
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_password).text.toString())) {
                    ToastUtil.show("密码")
                    return@setOnClickListener
                }
            }
            // Text and web modes encode the typed string unchanged. If the encode fails,
            // generateQrBitmap returns null, so no dialog appears and only its log entry remains.
            if (qrType == 1) {
                val content = findViewById<EditText>(R.id.et_wenben).text.toString()
                val bitmap = generateQrBitmap(content, 500) // 生成 500x500 的图片
                bitmap?.let {
                    showSaveDialog(it, this) // 显示保存弹窗
                }
            } else if (qrType == 2) {
                val content = findViewById<EditText>(R.id.et_wangzhi).text.toString()
                val bitmap = generateQrBitmap(content, 500) // 生成 500x500 的图片
                bitmap?.let {
                    showSaveDialog(it, this) // 显示保存弹窗
                }
            } else if (qrType == 3) {
                val name = findViewById<EditText>(R.id.et_name).text.toString()
                val phone1 = findViewById<EditText>(R.id.et_contact_one).text.toString()
                val phone2 = findViewById<EditText>(R.id.et_contact_two).text.toString()
                val bitmap = generateContactQr(name, phone1, phone2, 500) // 生成 500x500 的图片
                bitmap?.let {
                    showSaveDialog(it, this) // 显示保存弹窗
                }
            } else if (qrType == 4) {
                // rb_wap maps to WPA and rb_wep to WEP. Any other checked id, including -1 when
                // nothing is checked, falls to NONE.
                val encryptionType: EncryptionType = when (findViewById<RadioGroup>(R.id.rg_encryption).checkedRadioButtonId) {
                    R.id.rb_wap -> EncryptionType.WPA
                    R.id.rb_wep -> EncryptionType.WEP
                    else -> EncryptionType.NONE
                }
                val ssid = findViewById<EditText>(R.id.et_title).text.toString()
                val password = findViewById<EditText>(R.id.et_password).text.toString()

                val bitmap = generateWifiQr(ssid, password, encryptionType, 100) // 生成 100x100 的图片
                bitmap?.let {
                    showSaveDialog(it, this) // 显示保存弹窗
                }
            }
        }
    }

    /**
     * Selected mode: 1 text, 2 web address, 3 contact, 4 Wi-Fi. It starts at 1, so until the radio
     * group changes it the generate button checks and encodes the text field.
     */
    private var qrType = 1

    val type = 1

    /**
     * 生成普通二维码（文本/网址）
     * @param content 二维码内容（文本/网址）
     * @param size 二维码图片尺寸（宽高相同）
     * @param backgroundColor 背景颜色（默认白色）
     * @param qrColor 二维码颜色（默认黑色）
     * @return Bitmap 生成的二维码图片
     */
    fun generateQrBitmap(
        content: String,
        size: Int,
        backgroundColor: Int = Color.WHITE,
        qrColor: Int = Color.BLACK
    ): Bitmap? {
        // Any exception from the encoder, such as content too long to fit a QR symbol at level H,
        // is caught below and becomes null, which every caller treats as nothing to show.
        try {
            // 二维码编码参数
            val hints = hashMapOf<EncodeHintType, Any>().apply {
                put(EncodeHintType.CHARACTER_SET, "UTF-8") // 字符编码
                // H carries the most redundancy, so the same content needs a larger symbol and
                // less text fits overall.
                put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H) // 容错级别（H为最高）
                // One module of quiet zone instead of ZXing's default of four, so more of the
                // image is taken by the code itself.
                put(EncodeHintType.MARGIN, 1) // 边框留白
            }

            // 生成二维码矩阵
            val bitMatrix: BitMatrix = MultiFormatWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints
            )

            // 转换为Bitmap
            val pixels = IntArray(size * size)
            // The encoder scales the symbol to at least size×size, so every x,y read here is in
            // range. Pixels are stored row by row; with size 500, the cell x=3, y=2 lands at index
            // 2*500+3 = 1003.
            for (y in 0 until size) {
                for (x in 0 until size) {
                    pixels[y * size + x] = if (bitMatrix.get(x, y)) qrColor else backgroundColor
                }
            }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            // The stride equals size because each row in pixels is exactly size ints long.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            return bitmap
        } catch (e: Exception) {
            Log.e("QRCode", "生成二维码失败", e)
            return null
        }
    }

    /**
     * 生成联系人二维码（姓名+联系电话+联系电话）
     * @param name 姓名
     * @param phone1 联系电话1
     * @param phone2 联系电话2（可选）
     * @param size 二维码图片尺寸（宽高相同）
     * @return Bitmap 生成的二维码图片
     */
    fun generateContactQr(
        name: String,
        phone1: String,
        phone2: String,
        size: Int
    ): Bitmap? {
        // Each field goes on its own labelled line ending in a newline; an empty phone2 still
        // produces its label line. The result is plain labelled text, not a structured contact
        // format.
        val content = buildString {
            append("姓名:$name\n")
            append("联系电话1:$phone1\n")
            append("联系电话2:$phone2\n")
        }
        return generateQrBitmap(content, size)
    }

    /**
     * Each constant becomes the T: value in generateWifiQr, where NONE is written as nopass rather
     * than under its own name.
     */
    enum class EncryptionType {
        NONE,
        WEP,
        WPA,
        WPA3
    }

    /**
     * 生成 Wi-Fi 二维码
     * @param ssid Wi-Fi 名称（必传）
     * @param password Wi-Fi 密码（必传，无密码可传空字符串）
     * @param encryptionType 加密类型（NONE/WEP/WPA/WPA3）
     * @param size 二维码图片尺寸
     * @return 生成的二维码 Bitmap
     */
    fun generateWifiQr(
        ssid: String,
        password: String,
        encryptionType: EncryptionType,
        size: Int
    ): Bitmap? {
        // WiFi 标准格式：WIFI:S:<SSID>;T:<加密类型>;P:<密码>;;
        // A \ ; , : or " in the name or password is escaped with a backslash, as the format asks.
        val escape = { s: String -> s.replace(Regex("""([\\;,:"])"""), """\\$1""") }
        // Worked example: ssid Home;1, WPA and password p:1 give WIFI:S:Home\;1;T:WPA;P:p\:1;;
        // with each special character preceded by a backslash by escape.
        val wifiInfo = buildString {
            append("WIFI:") // 固定前缀（必须大写字母）
            append("S:${escape(ssid)};") // SSID（用分号分隔）
            val typeName = when (encryptionType) {
                EncryptionType.WEP -> "WEP"
                EncryptionType.WPA -> "WPA"
                EncryptionType.WPA3 -> "WPA3"
                EncryptionType.NONE -> "nopass"
            }
            append("T:${typeName};") // 加密类型
            // An empty password drops the P: field entirely, giving for example
            // WIFI:S:Cafe;T:nopass;; with no password part.
            if (password.isNotEmpty()) { // 密码（无密码可省略）
                append("P:${escape(password)};")
            }
            // This extra semicolon follows the last field's own one, producing the closing double
            // semicolon.
            append(";") // 固定后缀（必须两个分号）
        }
        return generateQrBitmap(wifiInfo, size)
    }

    /** 显示保存弹窗 */
    private fun showSaveDialog(bitmap: Bitmap, context: Context) {
        // Dialog creation, listener binding and show all run through runOnUi, so they happen on
        // the UI thread even if this is called from elsewhere.
        runOnUi(this) {
            if(saveQrDialog == null){
                saveQrDialog = SaveQrDialog(this)
            }
            // Rebinding here ties save and close to this call's bitmap rather than one from an
            // earlier generate.
            saveQrDialog?.setOnActionListener(object : SaveQrDialog.OnActionListener {
                override fun onSave() {
                    // 保存
                    this@ScanGenerateQrActivity.requestStoragePermission(
                        permissions = storagePermissions(),
                        requestCode = 2
                    ) {
                        // Runs inside the callback handed to requestStoragePermission with request
                        // code 2, and dispatches saveBitmap through runOnUi.
                        runOnUi(this@ScanGenerateQrActivity) {
                            //save bitmap
                            saveBitmap(bitmap)
                        }
                    }
                }

                // Closing recycles the bitmap, so nothing may draw or save it after this point.
                override fun onClose() {
                    // 关闭
                    bitmap.recycle()
                }
            })
            // 安全显示（避免activity已销毁）
            if (!isFinishing && !isDestroyed) {
                saveQrDialog?.show()
            }
        }
    }

    /**
     * The bitmap is first written to a file under MediaFileUtils' root in a folder named after the app,
     * then registered with MediaStore. Any exception is logged and the user told that the save failed.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        // Any exception skips every remaining step, including the recycle at the end, and lands in
        // the catch below.
        try {
            val title = getString(R.string.app_name)
            val fileName = "${System.currentTimeMillis()}.png" // 生成唯一文件名
            val rootPath = "/$title"
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // shows up as an exception from FileOutputStream below.
            if (!File("${MediaFileUtils.getRootPath().path}$rootPath").exists()) {
                File("${MediaFileUtils.getRootPath().path}$rootPath").mkdirs()
            }
            val saveRootDir =
                File("${MediaFileUtils.getRootPath().path}${rootPath}")
            val file = File(saveRootDir, fileName)
            val outputStream = FileOutputStream(file)//直接写入文件
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)//PNG, as the .png name and MIME type say
            outputStream.flush()
            outputStream.close()
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.MIME_TYPE, "image/${file.extension}") // MIME 类型
                put(MediaStore.Images.Media.TITLE, file.name)                     // 标题（默认文件名）
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)              // 显示名称
                // MediaStore date columns are in seconds, so millisecond clock values are divided
                // by 1000; for example, 12,345 ms becomes 12.
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000) // 添加时间（秒）
                put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000)     // 修改时间（秒）
                put(MediaStore.Images.Media.SIZE, file.length())
                // On Android 10 and later, the insert creates a new, empty entry under Pictures,
                // and the file's bytes are copied into it afterwards. IS_PENDING hides that entry
                // until the copy is done.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+：指定 RELATIVE_PATH 到 Pictures 目录
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    put(MediaStore.Images.Media.IS_PENDING, 1) // 期间文件不可见，写入完成后再设为 0
                } else {
                    // Android 9 及以下：直接指定完整路径
                    @Suppress("DEPRECATION")
                    put(MediaStore.Images.Media.DATA, file.absolutePath)
                }
            }
            // insert can return null. On Android 10 and later that skips the copy, leaving only
            // the file in the app's own folder.
            val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && imageUri != null) {
                // 将本地文件写入 MediaStore URI
                contentResolver.openOutputStream(imageUri)?.use { out ->
                    file.inputStream().use { input ->
                        input.copyTo(out, DEFAULT_BUFFER_SIZE)
                    }
                }

                // Clearing drops the columns used for insert, so update changes only IS_PENDING to
                // 0, which makes the image visible to other apps.
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(imageUri, values, null, null)
            }
            // Reached only when every step above succeeded. The dialog's close action also
            // recycles this same bitmap.
            bitmap.recycle()
        } catch (e: Exception) {
            Log.e("MediaScanner", "Gallery update error", e)
            ToastUtil.show("保存失败")
        }
    }

    override fun initData() {}
}
