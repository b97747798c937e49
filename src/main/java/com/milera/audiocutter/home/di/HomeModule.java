/*
 * Carries the fragment into the graph as HomeContract.View, and HomePresenter's injected
 * constructor receives it; each HomeComponent gets its own module and binding.
 */
package com.milera.audiocutter.home.di;

import com.milera.audiocutter.common.app.di.ActivityScope;
import com.milera.audiocutter.home.presenter.HomeContract;

import dagger.Module;
import dagger.Provides;

@Module
public class HomeModule {

    private final HomeContract.View mView;

    public HomeModule(HomeContract.View view) {
        this.mView = view;
    }

    @Provides
    @ActivityScope
    HomeContract.View provideHomeView() {
        return mView;
    }
}
