/*
 * Links the home screen and its presenter both ways: the screen asks for cuts through Presenter,
 * and the presenter answers through View with a path or a string resource.
 */
package com.milera.audiocutter.home.presenter;

import com.milera.audiocutter.common.base.IBasePresenter;
import com.milera.audiocutter.common.base.IBaseView;

public interface HomeContract {

    interface View extends IBaseView {
        void onCutDone(String path);

        void showMessage(int resId);
    }

    interface Presenter extends IBasePresenter {
        /**
         * Writes the frames of source from startMs to endMs as a new file in CommonConstant.RING_FOLDER.
         */
        void cut(String source, int startMs, int endMs);
    }
}
