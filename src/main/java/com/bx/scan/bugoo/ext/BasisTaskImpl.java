/*
 * Static entry points for startup, consent, configuration, listener creation and ID lookups. In
 * this body each one ignores its arguments and either does nothing or returns a fixed value: false
 * for every boolean, an empty string for every String, and null for every Object.
 */
package com.bx.scan.bugoo.ext;

import android.app.Application;
import android.content.Context;

public class BasisTaskImpl {

    public static boolean isTotalWOnoff(){
        //全局开关
        return false;
    }

    public static boolean isInOpen(Context context){
        //辅助开启
        return false;
    }

    /**
     * Returns an empty string for any input, including null, so callers get no decrypted text
     * back.
     */
    public static String decryption(String body){
        //解密
        return "";
    }

    /**
     * None of the given runnables is run, and the result is null, so callers must check for null
     * before using it.
     */
    public static Object createNetListenerImpl(Runnable... runnables) {
        return null;
    }

    public static String getFieldValue(String entity) {
        return "";
    }

    public static void uploadClickPriAgree() {
        //隐私模式接口
    }

    public static boolean isInsideLOnoff() {
        //是否是L内开关
        return false;
    }

    public static void initBasis(Application application, Object listener) {
        //初始化
    }


    /**
     * Returns false whether or not hasShowWall is true.
     */
    public static boolean wallOpen(Context context, boolean hasShowWall) {
        //是否开屏
        return false;
    }

    public static void setAgree(boolean b) {
        //是否同意了
    }

    public static void uploadLaunchAndBj() {
        // 启动和回退的上传
    }

    public static boolean exeTaskEventResultBoolen(Context context, int i){
        //是否执行事件结果
        return false;
    }

    public static Object getBasisEntryByPID(String placementId) {
        return null;
    }

    public static void getConfAll(Object mBasisConfigListener) {
       // 获取配置
    }

    public static String getOaid(Object mPConfig) {
        //返回oid
        return "";
    }

    /**
     * The runnable is never run, so any work that waits on it will not start from here.
     */
    public static Object createOaidListenerImpl(Runnable runnable) {
        //获取系统的Oaid
        return null;
    }

    public static String getHarmonyVersion() {
        //返回系统
        return "";
    }

    public static boolean isExistMarker2() {
        return false;
    }
}
