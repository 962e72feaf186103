package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The update check's version rule: only a strictly newer remote version is offered. */
class VersionUtilsTest {
    @Test
    fun newerOnlyWhenARemotePartIsGreater() {
        assertTrue(VersionUtils.isNewerVersion("1.2", "1.2.1"))
        assertTrue(VersionUtils.isNewerVersion("1.9.9", "2.0"))
        assertFalse(VersionUtils.isNewerVersion("1.2.1", "1.2.1"))
        assertFalse(VersionUtils.isNewerVersion("1.10", "1.9"))
        assertFalse(VersionUtils.isNewerVersion(null, "1.0"))
    }
}
