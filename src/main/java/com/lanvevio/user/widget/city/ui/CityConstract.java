/*
 * Defines the contract between a city list presenter and its view. The view asks the presenter's
 * getCityList with a parent area key. The presenter answers through the view's getCityList with
 * the loaded CityBean list, or through error with a message. The presenter is typed on this View
 * through BasePresenter.
 */
package com.lanvevio.user.widget.city.ui;

import com.lanvevio.user.widget.city.entity.CityBean;
import com.cyleto.common.base.mvp.BasePresenter;
import com.cyleto.common.base.mvp.IBaseView;

import java.util.List;

public interface CityConstract {
    abstract class Presenter extends BasePresenter<View> {
        /**
         * 获取城市/区域列表
         * @param areaParent
         */
        public abstract void getCityList(String areaParent);
    }

    interface View extends IBaseView {
        /**
         * Receives the loaded city or area entries for display.
         */
        void getCityList(List<CityBean> list);

        /**
         * Reports a failed load with a message to show.
         */
        void error(String message);
    }
}
