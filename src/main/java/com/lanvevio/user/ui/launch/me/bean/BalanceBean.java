package com.lanvevio.user.ui.launch.me.bean;

import java.util.List;

/**
 * Wallet total and its records from userLog.
 */
public class BalanceBean {
    public double money;
    public List<LogBean> log;

    /**
     * One wallet record. type "1" is income, any other value a withdrawal.
     */
    public static class LogBean {
        private String type;
        private String money;
        private String create_time;

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
