/*
 * Builds an AdminBean from a JSON string by reading isSuccess, errorCode and errorDesc at the top
 * level, then mkey and mcode from the nested data object. Any missing key, a data value that is
 * not an object, or malformed input throws JSONException before a bean is created.
 */
package com.norlafen.lock.Utils;

import com.norlafen.lock.bean.AdminBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanUtil {
    public static AdminBean createAdminBeanByStr(String jsonStr) throws JSONException {
       JSONObject jo = new JSONObject(jsonStr);
       // getInt throws JSONException when the value is absent or cannot be read as a number, for
       // example "yes".
       int isSuccess = jo.getInt("isSuccess");
       String errorCode = jo.getString("errorCode");
       String errorDesc = jo.getString("errorDesc");
        // The data object must be present; its two strings are read before any bean is built, so
        // no partly filled bean is ever returned.
        JSONObject jdata = jo.getJSONObject("data");
        String mkey = jdata.getString("mkey");
        String mcode = jdata.getString("mcode");

        // The bean is filled only after every JSON value has been read successfully.
        AdminBean adminBean = new AdminBean();
        adminBean.setIsSuccess(isSuccess);
        adminBean.setErrorCode(errorCode);
        adminBean.setErrorDesc(errorDesc);
        AdminBean.DataBean dataBean = new AdminBean.DataBean();
        dataBean.setMcode(mcode);
        dataBean.setMkey(mkey);
        adminBean.setData(dataBean);
        return adminBean;
    }
}
