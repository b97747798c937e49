/*
 * Injects HomeFragment from AppComponent plus the view in HomeModule; HomeFragment.onCreate builds
 * one component for each fragment instance.
 */
package com.milera.audiocutter.home.di;

import com.milera.audiocutter.common.app.di.ActivityScope;
import com.milera.audiocutter.common.app.di.AppComponent;
import com.milera.audiocutter.home.ui.HomeFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = HomeModule.class)
public interface HomeComponent {
    void inject(HomeFragment fragment);
}
