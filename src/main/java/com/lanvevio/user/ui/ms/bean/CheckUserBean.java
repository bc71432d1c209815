package com.lanvevio.user.ui.ms.bean;

import java.io.Serializable;

/**
 * One occupant from getFamily. isCheck is set by the app when the occupant is chosen for a stay.
 * Serializable, because lists of it are passed between screens in a Bundle.
 */
public class CheckUserBean implements Serializable {
    public int id;
    public String name;
    public String number;
    public String phone;
    public boolean isCheck;

    public CheckUserBean(String name, boolean isCheck) {
        this.name = name;
        this.isCheck = isCheck;
    }
}
