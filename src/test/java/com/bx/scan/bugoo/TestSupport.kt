package com.bx.scan.bugoo

import android.Manifest
import android.os.Looper
import androidx.core.content.FileProvider
import com.bx.scan.bugoo.template.scan.dao.AppDatabase
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Idles the main looper until cond holds (work on other threads posts back to it); fails after 15 s. */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        Thread.sleep(20)
    }
    fail("timed out")
}

/** A storage volume, and all-files access (Android R and later) held, as the storage gates ask. */
fun grantAllFilesAccess() {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("external")
    shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
    shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
}

/** Each test's app has its own files: the database and the file provider's roots are made anew there. */
fun freshAppFiles() {
    AppDatabase::class.java.getDeclaredField("database").apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
