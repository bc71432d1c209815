package com.lanvevio.user.ui.launch.me.bean;

/**
 * A contract waiting for the user, from contract.
 */
public class ContractBean {
    public int id;
}
