/*
 * View contract whose only requirement is a Context returned from getContext.
 */
package com.milera.audiocutter.common.base;

import android.content.Context;

/**
 * 描述: 基础View
 */

public interface IBaseView {
    Context getContext();
}
