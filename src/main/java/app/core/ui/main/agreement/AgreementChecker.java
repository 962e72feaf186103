/*
 * Each check returns a fixed false, so callers treat the agreement, the home-page confirmation and
 * the feature switch as not granted.
 */
package app.core.ui.main.agreement;

/**
 * 默认的用户协议检测实现。
 */
public class AgreementChecker {

    /**
     * 默认协议未确认
     */
    public static boolean isAgreed() {
        return false;
    }

    /**
     * 默认主页协议未确认
     */
    public static boolean isConfirmed() {
        return false;
    }

    /**
     * 默认功能开关未开启
     */
    public static boolean isEnabled() {
        return false;
    }

}
