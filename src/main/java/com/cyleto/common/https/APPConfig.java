/*
 * Static network settings: base addresses and a few switches. The picture, signature and main host
 * URLs are all read from the same app.host system property and fall back to one shared default.
 * The getters return those fields as they currently stand.
 */
package com.cyleto.common.https;

public class APPConfig {

    public static final boolean DEBUG = false;              //测试环境

    public static String DEBUG_PIC_HOST_URL = System.getProperty("app.host", "https://web.app-host.example/");

    public static String DEBUG_SIG_HOST_URL = System.getProperty("app.host", "https://web.app-host.example/");

    public static String IP = System.getProperty("app.host", "https://web.app-host.example/");

    /**
     * Copied from IP once, when the class is initialized. Assigning IP later changes neither
     * HOST_URL nor hostUrl().
     */
    public static String HOST_URL = IP;

    public static String TEST_IP = "http://a.app-host.example:8000/";

    public static String TEST_SIN_IP = "http://a.app-host.example:8000/";

    public static int wxAppId = 0;

    public static final boolean ENABLE_DES = false;

    public static String AccessSignKey = "access";

    public static String hostUrl() {
        return HOST_URL + "";
    }

    public static String getPicHostUrl() {
        return DEBUG_PIC_HOST_URL;
    }

    public static String getSigHostUrl() {
        return DEBUG_SIG_HOST_URL;
    }

}
