package com.norlafen.lock.bean;

/**
 * The lock cloud's answer to an admin-password request: isSuccess (1 = success), errorCode,
 * errorDesc and data holding the admin key (mkey) and admin code (mcode).
 */
public class AdminBean {
    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    private DataBean data;

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String mkey;
        private String mcode;

        public String getMkey() {
            return mkey;
        }

        public void setMkey(String mkey) {
            this.mkey = mkey;
        }

        public String getMcode() {
            return mcode;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }
    }
}
