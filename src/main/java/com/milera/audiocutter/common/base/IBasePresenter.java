package com.milera.audiocutter.common.base;

/**
 * 描述: 基础presenter
 */

public interface IBasePresenter {
}
