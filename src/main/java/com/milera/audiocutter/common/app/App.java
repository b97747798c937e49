/*
 * Prepares the process before any screen runs: it initializes LogUtils, sends Logger output
 * through an adapter gated by LogUtils.APP_DBG, fixes CommonConstant.RING_FOLDER under external
 * storage and builds the application-wide Dagger graph. HomeFragment later casts its Application
 * to App and calls getAppComponent to build its own component, so all of this has to be in place
 * before any fragment is created.
 */
package com.milera.audiocutter.common.app;

import android.app.Application;
import android.os.Environment;

import com.milera.audiocutter.common.app.di.AppComponent;
import com.milera.audiocutter.common.app.di.AppModule;
import com.milera.audiocutter.common.app.di.DaggerAppComponent;
import com.milera.audiocutter.common.constant.CommonConstant;
import com.milera.audiocutter.common.utils.LogUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

public class App extends Application {

    private AppComponent mAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // The flag is read on every log call, so whether anything is printed is decided at
                // call time.
                return LogUtils.APP_DBG;
            }
        });
        CommonConstant.RING_FOLDER = new File(Environment.getExternalStorageDirectory(), "Audio Cutter").getPath();
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
