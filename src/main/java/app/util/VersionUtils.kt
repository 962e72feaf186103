/*
 * Compares dot-separated numeric version strings part by part from the left to decide whether a
 * remote version may replace the local one.
 */
package app.util

class VersionUtils {

    companion object VersionComparator {
        /**
         * 比较版本号，如果已存在版本号大于新版本号，则返回false
         * @param localVersion 已存在版本号
         * @param remoteVersion 新版本号
         * @return false-禁止更新，true-允许更新
         */
        fun isNewerVersion(localVersion: String?, remoteVersion: String?): Boolean {
            if (localVersion == null || remoteVersion == null) {
                return false
            }
            val localVersionArr = localVersion.split("\\.".toRegex()).toTypedArray()
            val remoteVersionArr = remoteVersion.split("\\.".toRegex()).toTypedArray()
            // The remote length drives the loop, so extra local parts are ignored: local "1.2.1"
            // against remote "1.2" returns false.
            for (i in remoteVersionArr.indices) {
                // 已存在版本号位数较少时，缺少的部分按 0 处理
                val lv = if (i < localVersionArr.size) localVersionArr[i].toInt() else 0
                // A non-numeric part such as "2-beta" throws NumberFormatException.
                val rv = remoteVersionArr[i].toInt()
                if (rv > lv) {
                    return true
                } else if (rv < lv) {
                    return false
                }
            }
            // All compared parts are equal, so equal versions return false.
            return false
        }
    }
}
