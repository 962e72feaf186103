package com.bx.scan.bugoo.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

import app.core.ui.main.agreement.AgreementStore;
import app.scan.routes.ScanRoutesKt;
import app.util.AppUtils;
import app.util.ChannelUtils;
import app.util.MmkvStore;
import kotlin.Unit;

/**
 * The application: sets the static context its callers read (as a field, a method and a property),
 * the key-value store, Koin with the app's modules, and the analytics stand-in.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    public static Context context;

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication instance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    public Context appContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        MMKV.initialize(this);
        AppUtils.versionName = AppUtils.getAppVersion();
        String channel = ChannelUtils.getChannel(this);
        MmkvStore.put("cpt_chl", channel);
        GlobalContextExtKt.stopKoin();
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, app -> {
            KoinExtKt.androidContext(app, this);
            app.modules(ScanRoutesKt.getAppModules());
            return Unit.INSTANCE;
        });
        UMConfigure.preInit(this, null, channel);
        if (AgreementStore.INSTANCE.isAgreed()) initSdk();
    }

    /** Starts the analytics once the user has agreed (the splash calls it on consent). */
    public void initSdk() {
        UMConfigure.init(this, null, ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
