/*
 * Requests the hot-city list from the HttpApi Retrofit service. RxSchedulers.observableIO2Main,
 * bound to the view, switches delivery to the main thread. The presenter then passes either the
 * list or the error message to the view.
 */
package com.lanvevio.user.widget.city.ui

import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.widget.city.entity.CityBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil

class CityPresenter:CityConstract.Presenter(){
    override fun getCityList(openId: String) {
        // The openId argument is not used. The openid stored in SPUtil is sent instead.
        tmpCityList(openId=SPUtil.getOpenId())
    }



    private fun tmpCityList(openId: String){

        val hashMap= hashMapOf<String,String>()
        // This map is the request parameter set; "openid" is its only key.
        hashMap.put("openid",openId)


        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL,HttpApi::class.java)
            .hotCity(hashMap)
            .compose(RxSchedulers.observableIO2Main(view))
            .subscribe(object : ResponseObserver<ArrayList<CityBean>?>() {
                override fun onSuccess(result: ArrayList<CityBean>?) {
                    // A null result is forwarded unchanged; the view treats it as empty.
                    view.getCityList(result)
                }
                override fun onFailure(errorMsg: String) {
                    view.error(errorMsg)
                }
            })


    }
}
