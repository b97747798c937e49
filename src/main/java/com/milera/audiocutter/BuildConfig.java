package com.milera.audiocutter;

/**
 * 自动生成的常量引用的帮助类.  它不应该被修改.  这个类被用于提供只读的常量
 * 应用的调试模式，把完整的信息.  使用BuildConfig.DEBUG的值来确定applicaiton是否在debug模式下
 * 
 */

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milera.audiocutter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cutter";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "3.0";
}
