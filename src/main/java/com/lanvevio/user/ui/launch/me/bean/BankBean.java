package com.lanvevio.user.ui.launch.me.bean;

import java.io.Serializable;

/**
 * One bank card from bankGet. Serializable, because it is passed to the edit screen in a Bundle.
 */
public class BankBean implements Serializable {
    public int id;
    public String bank_num;
    public String bank_name;
    public String bank_address;
    public String bank_user;
    public String bank_phone;
}
