package com.milera.audiocutter.common.app.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * 设计面向 Activity 的依赖注入（DI）的场景。
 * 比如有一个只能在 Activity 的生命周期中存活的对象 c，
 * 只能在一个 Activity 中被其它对象所依赖，而不能在 Application 和其它 Activity 中被依赖。
 * 这样能通过 Activity Component 来实现。
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
