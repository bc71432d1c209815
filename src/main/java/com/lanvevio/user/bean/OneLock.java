/*
 * Plain data holder for a result code, a user name, a message, a page count and a list of
 * AppkeyListBean entries. Each field is read and written only through its getter and setter, with
 * no checks or conversion. Every AppkeyListBean value, including dates, counts and the battery
 * value, is held as a String, so callers parse any numbers themselves.
 */
package com.lanvevio.user.bean;

import java.util.List;

public class OneLock {

    /**
     * Defaults to 0 when never set.
     */
    private int result;
    private String USERNAME;
    private String msg;
    /**
     * Defaults to 0 when never set; no check ties it to the size of AppkeyList.
     */
    private int totalPage;
    /**
     * Null until setAppkeyList is called.
     */
    private List<AppkeyListBean> AppkeyList;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller show up in this
     * object.
     */
    public List<AppkeyListBean> getAppkeyList() {
        return AppkeyList;
    }

    /**
     * Keeps the caller's list reference as given; null is accepted.
     */
    public void setAppkeyList(List<AppkeyListBean> AppkeyList) {
        this.AppkeyList = AppkeyList;
    }

    /**
     * Each entry holds only String fields with no validation; any field may be null when never
     * set.
     */
    public static class AppkeyListBean {
        private String ADDR;
        private String ADMINUSERID;
        private String BATTERY;
        private String DEVICESPECIALVALUE;
        private String ISFOREVER;
        private String KEYACTIVEDATE;
        private String KEYCANUSETIMES;
        private String KEYLOCKID;
        private String KEYLOCKLEVEL;
        private String KEYLOCKMAC;
        private String KEYLOCKNAME;
        private String KEYLOCKPASSWORD;
        private String KEYLOCKTYPE;
        private String KEYRIGHTS;
        private String KEYSTARTDATE;
        private String KEYSTATUS;
        private String KEYUSERID;
        private String KEYUSERNAME;
        private String KEY_ID;
        private String SOFTVERSION;

        /**
         * Status is a raw String; the code here does not restrict its values.
         */
        public String getKEYSTATUS() {
            return KEYSTATUS;
        }

        public void setKEYSTATUS(String KEYSTATUS) {
            this.KEYSTATUS = KEYSTATUS;
        }

        public String getKEYUSERID() {
            return KEYUSERID;
        }

        public void setKEYUSERID(String KEYUSERID) {
            this.KEYUSERID = KEYUSERID;
        }

        public String getKEYSTARTDATE() {
            return KEYSTARTDATE;
        }

        public void setKEYSTARTDATE(String KEYSTARTDATE) {
            this.KEYSTARTDATE = KEYSTARTDATE;
        }

        public String getKEYLOCKID() {
            return KEYLOCKID;
        }

        public void setKEYLOCKID(String KEYLOCKID) {
            this.KEYLOCKID = KEYLOCKID;
        }

        public String getKEYUSERNAME() {
            return KEYUSERNAME;
        }

        public void setKEYUSERNAME(String KEYUSERNAME) {
            this.KEYUSERNAME = KEYUSERNAME;
        }

        public String getKEYRIGHTS() {
            return KEYRIGHTS;
        }

        public void setKEYRIGHTS(String KEYRIGHTS) {
            this.KEYRIGHTS = KEYRIGHTS;
        }

        /**
         * Returned exactly as stored, with no transformation in this class.
         */
        public String getKEYLOCKPASSWORD() {
            return KEYLOCKPASSWORD;
        }

        public void setKEYLOCKPASSWORD(String KEYLOCKPASSWORD) {
            this.KEYLOCKPASSWORD = KEYLOCKPASSWORD;
        }

        public String getKEY_ID() {
            return KEY_ID;
        }

        public void setKEY_ID(String KEY_ID) {
            this.KEY_ID = KEY_ID;
        }

        public String getADMINUSERID() {
            return ADMINUSERID;
        }

        public void setADMINUSERID(String ADMINUSERID) {
            this.ADMINUSERID = ADMINUSERID;
        }

        public String getKEYLOCKLEVEL() {
            return KEYLOCKLEVEL;
        }

        public void setKEYLOCKLEVEL(String KEYLOCKLEVEL) {
            this.KEYLOCKLEVEL = KEYLOCKLEVEL;
        }

        /**
         * Dates are plain Strings here; no format is enforced.
         */
        public String getKEYACTIVEDATE() {
            return KEYACTIVEDATE;
        }

        public void setKEYACTIVEDATE(String KEYACTIVEDATE) {
            this.KEYACTIVEDATE = KEYACTIVEDATE;
        }

        public String getISFOREVER() {
            return ISFOREVER;
        }

        public void setISFOREVER(String ISFOREVER) {
            this.ISFOREVER = ISFOREVER;
        }

        public String getDEVICESPECIALVALUE() {
            return DEVICESPECIALVALUE;
        }

        public void setDEVICESPECIALVALUE(String DEVICESPECIALVALUE) {
            this.DEVICESPECIALVALUE = DEVICESPECIALVALUE;
        }

        public String getSOFTVERSION() {
            return SOFTVERSION;
        }

        public void setSOFTVERSION(String SOFTVERSION) {
            this.SOFTVERSION = SOFTVERSION;
        }

        public String getKEYLOCKMAC() {
            return KEYLOCKMAC;
        }

        public void setKEYLOCKMAC(String KEYLOCKMAC) {
            this.KEYLOCKMAC = KEYLOCKMAC;
        }

        /**
         * Stored as text, so callers convert it before any numeric comparison.
         */
        public String getBATTERY() {
            return BATTERY;
        }

        public void setBATTERY(String BATTERY) {
            this.BATTERY = BATTERY;
        }

        /**
         * Stored as text; converting it to a number is left to callers.
         */
        public String getKEYCANUSETIMES() {
            return KEYCANUSETIMES;
        }

        public void setKEYCANUSETIMES(String KEYCANUSETIMES) {
            this.KEYCANUSETIMES = KEYCANUSETIMES;
        }

        public String getKEYLOCKNAME() {
            return KEYLOCKNAME;
        }

        public void setKEYLOCKNAME(String KEYLOCKNAME) {
            this.KEYLOCKNAME = KEYLOCKNAME;
        }

        public String getKEYLOCKTYPE() {
            return KEYLOCKTYPE;
        }

        public void setKEYLOCKTYPE(String KEYLOCKTYPE) {
            this.KEYLOCKTYPE = KEYLOCKTYPE;
        }

        public String getADDR() {
            return ADDR;
        }

        public void setADDR(String ADDR) {
            this.ADDR = ADDR;
        }
    }
}
