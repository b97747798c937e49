/*
 * Dagger component built from AppModule, in singleton scope, that exposes the Application.
 */
package com.milera.audiocutter.common.app.di;

import android.app.Application;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {AppModule.class})
@Singleton
public interface AppComponent {
    Application application();
}
