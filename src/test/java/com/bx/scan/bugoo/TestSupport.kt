package com.bx.scan.bugoo

import android.Manifest
import android.os.Looper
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
