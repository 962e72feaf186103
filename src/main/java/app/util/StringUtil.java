/*
 * Checks whether a CharSequence is null or has zero length.
 */
package app.util;

/**
 * String 工具
 */
public final class StringUtil {

    /**
     * 是否为空字符串
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
