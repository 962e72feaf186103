package com.bx.scan.bugoo.template.document

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import app.core.ui.main.agreement.cameraPath
import app.util.ToastUtil
import java.io.File
import java.io.FileOutputStream

/**
 * The picker's camera tile: takes one photo with the phone's camera app, writes it as a JPEG into
 * cameraPath() and returns its path as the "imageUri" extra (RESULT_OK); cancelled, it returns nothing.
 */
class HmcTakeCamBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        try {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("没有可用的相机")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = data?.extras?.get("data") as? Bitmap
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && photo != null) {
            val dir = File(cameraPath())
            dir.mkdirs()
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
        }
        finish()
    }
}
