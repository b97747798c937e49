/*
 * Passes the Application it gets from App.onCreate into the Dagger graph as a singleton binding,
 * so dependents can inject it.
 */
package com.milera.audiocutter.common.app.di;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private final Application mApplication;

    public AppModule(Application application) {
        this.mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }
}
