/*
 * Creates a HomePresenter for Dagger. Each get() call builds a new presenter from the view
 * currently returned by viewProvider. It then runs the members injector on it, so any field or
 * method injection happens after the constructor. The static create method just wraps the two
 * providers in this factory.
 */
package com.milera.audiocutter.home.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final MembersInjector<HomePresenter> homePresenterMembersInjector;

  private final Provider<HomeContract.View> viewProvider;

  public HomePresenter_Factory(
      MembersInjector<HomePresenter> homePresenterMembersInjector,
      Provider<HomeContract.View> viewProvider) {
    // These asserts only run when Java assertions are enabled. Otherwise a null provider is stored
    // silently and only fails when get() is called.
    assert homePresenterMembersInjector != null;
    this.homePresenterMembersInjector = homePresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public HomePresenter get() {
    return MembersInjectors.injectMembers(
        homePresenterMembersInjector, new HomePresenter(viewProvider.get()));
  }

  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> homePresenterMembersInjector,
      Provider<HomeContract.View> viewProvider) {
    return new HomePresenter_Factory(homePresenterMembersInjector, viewProvider);
  }
}
