/*
 * Holds six typed lists of option beans side by side, each stored and returned through its own
 * getter and setter pair with no checks or other logic between them.
 */
package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Serializable lets the whole bean go through Java serialization, which also needs
 * each list's elements to be serializable when written.
 */
public class FilterBean implements Serializable {
    /**
     * Every list stays null until its setter runs, so readers must handle null as well as empty
     * lists.
     */
    private ArrayList<AreaBean> areaList;
    private ArrayList<RentBean> rentList;
    private ArrayList<UnitTypeBean> unitTypeList;
    private ArrayList<AcreageBean> acreageList;
    private ArrayList<HighlightsBean> highlightList;
    private ArrayList<TowardsBean> towardsList;


    public ArrayList<AreaBean> getAreaList() {
        return areaList;
    }

    /**
     * Each setter keeps the caller's list object itself, so later changes to that list show
     * through the getter.
     */
    public void setAreaList(ArrayList<AreaBean> areaList) {
        this.areaList = areaList;
    }

    public ArrayList<RentBean> getRentList() {
        return rentList;
    }

    public void setRentList(ArrayList<RentBean> rentList) {
        this.rentList = rentList;
    }

    public ArrayList<UnitTypeBean> getUnitTypeList() {
        return unitTypeList;
    }

    public void setUnitTypeList(ArrayList<UnitTypeBean> unitTypeList) {
        this.unitTypeList = unitTypeList;
    }

    public ArrayList<AcreageBean> getAcreageList() {
        return acreageList;
    }

    public void setAcreageList(ArrayList<AcreageBean> acreageList) {
        this.acreageList = acreageList;
    }

    public ArrayList<HighlightsBean> getHighlightList() {
        return highlightList;
    }

    public void setHighlightList(ArrayList<HighlightsBean> highlightList) {
        this.highlightList = highlightList;
    }

    public ArrayList<TowardsBean> getTowardsList() {
        return towardsList;
    }

    public void setTowardsList(ArrayList<TowardsBean> towardsList) {
        this.towardsList = towardsList;
    }
}
