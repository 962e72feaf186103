package com.bx.scan.bugoo.ext;

import android.app.Activity;
import android.view.ViewGroup;

public class LuckWorkImpl {

    /**
     * v 加载

     * @param showOnHwUnitParam 显示参数
     * @param isOnResultModle 结果显示类型
     */
    public static  void loadV(Activity activity,Object showOnHwUnitParam,
                              boolean isOnResultModle,Object isCanCallBack) {

    }

    /**
     *N加载
     * @param showOnHwUnitParam 显示参数
     * @param container 容器
     * @param isOnResultModle 结果显示类型
     * @param adType 广告类型
     */
    public static void loadN(Activity activity,Object showOnHwUnitParam,
                             ViewGroup container, boolean isOnResultModle,int adType) {

    }



    /**
     * S加载
     * @param showOnHwUnitParam 显示参数
     * @param container 容器
     * @param isOnResultModle 结果显示类型
     * @param isCanCallBack 已经回调
     */
    public static void loadS(Activity activity, Object showOnHwUnitParam, ViewGroup container, boolean isOnResultModle, Object isCanCallBack) {

    }

    /**
     * The runnables are never run, and the result is always null.
     */
    public static Object createResourceCallback(Runnable... runnables) {
        //资源回调
        return null;
    }
}
