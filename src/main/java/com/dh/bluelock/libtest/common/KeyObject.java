/*
 * Holds one key record as strings, filled either field by field through setters or from a
 * JSONObject carrying the twelve fields read by the second constructor. ADDR, KEYRIGHTS,
 * KEYSTARTDATE, SOFTVERSION, the nearby flag and rssi never come from that JSON and are only set
 * through their setters.
 */
package com.dh.bluelock.libtest.common;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyObject {
	/**
	 * ADDR and SOFTVERSION are protected, so subclasses can assign them directly as well as
	 * through the setters.
	 */
	protected String ADDR;
	private String ADMINUSERID;
	private String KEYACTIVEDATE;
	private String KEYCANUSETIMES;
	private String KEYLOCKID;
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
	protected String SOFTVERSION;
	/**
	 * Default to false and 0 until their setters are called; nothing in this class derives them.
	 */
	private boolean isNearBy;
	private int rssi;

	/**
	 * Leaves every string field null for callers to fill through setters.
	 */
	public KeyObject(){
	}
	public KeyObject(JSONObject jsonObject) {
		// getString throws when a key is absent, and the single catch wraps all assignments, so
		// reading stops at the first missing key: if KEYLOCKNAME is missing, it and every field
		// read after it stay null while the five read before it keep their values.
		try {
			this.KEYUSERID=jsonObject.getString("KEYUSERID");
			this.KEYLOCKID=jsonObject.getString("KEYLOCKID");
			this.KEYLOCKPASSWORD=jsonObject.getString("KEYLOCKPASSWORD");
			this.KEYACTIVEDATE=jsonObject.getString("KEYACTIVEDATE");
			this.KEYCANUSETIMES=jsonObject.getString("KEYCANUSETIMES");
			this.KEYLOCKNAME=jsonObject.getString("KEYLOCKNAME");
			this.KEYUSERNAME=jsonObject.getString("KEYUSERNAME");
			this.KEYSTATUS=jsonObject.getString("KEYSTATUS");
			this.KEY_ID=jsonObject.getString("KEY_ID");
			this.ADMINUSERID=jsonObject.getString("ADMINUSERID");
			this.KEYLOCKMAC=jsonObject.getString("KEYLOCKMAC");
			this.KEYLOCKTYPE=jsonObject.getString("KEYLOCKTYPE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getADDR() {
		return ADDR;
	}
	public String getADMINUSERID() {
		return ADMINUSERID;
	}
	
	public String getKEYACTIVEDATE() {
		return KEYACTIVEDATE;
	}
	public String getKEYCANUSETIMES() {
		return KEYCANUSETIMES;
	}

	public String getKEYLOCKID() {
		return KEYLOCKID;
	}
	public String getKEYLOCKMAC() {
		return KEYLOCKMAC;
	}
	public String getKEYLOCKNAME() {
		return KEYLOCKNAME;
	}
	public String getKEYLOCKPASSWORD() {
		return KEYLOCKPASSWORD;
	}
	public String getKEYLOCKTYPE(){
		return KEYLOCKTYPE;
	}
	public String getKEYRIGHTS() {
		return KEYRIGHTS;
	}
	public String getKEYSTARTDATE() {
		return KEYSTARTDATE;
	}
	public String getKEYSTATUS() {
		return KEYSTATUS;
	}
	public String getKEYUSERID() {
		return KEYUSERID;
	}

	public String getKEYUSERNAME() {
		return KEYUSERNAME;
	}
	public String getKEY_ID() {
		return KEY_ID;
	}
	/**
	 * Returns whatever setRssi stored; no unit or range is enforced here.
	 */
	public int getRssi() {
		return rssi;
	}
	public String getSOFTVERSION() {
		return SOFTVERSION;
	}
	public boolean isNearBy() {
		return isNearBy;
	}

	public void setADDR(String address) {
		this.ADDR = address;
	}

	public void setADMINUSERID(String adminuserid) {
		ADMINUSERID = adminuserid;
	}

	public void setKEYACTIVEDATE(String keyactivedate) {
		KEYACTIVEDATE = keyactivedate;
	}

	public void setKEYCANUSETIMES(String keycanusetimes) {
		KEYCANUSETIMES = keycanusetimes;
	}

	public void setKEYLOCKID(String keylockid) {
		KEYLOCKID = keylockid;
	}

	public void setKEYLOCKMAC(String keylockmac) {
		KEYLOCKMAC = keylockmac;
	}

	public void setKEYLOCKNAME(String keylockname) {
		KEYLOCKNAME = keylockname;
	}

	public void setKEYLOCKPASSWORD(String keylockpassword) {
		KEYLOCKPASSWORD = keylockpassword;
	}
	public void setKEYLOCKTYPE(String keylocktype) {
		KEYLOCKTYPE = keylocktype;
	}
	public void setKEYRIGHTS(String keyrights) {
		KEYRIGHTS = keyrights;
	}

	public void setKEYSTARTDATE(String keystartdate) {
		KEYSTARTDATE = keystartdate;
	}

	public void setKEYSTATUS(String keystatus) {
		KEYSTATUS = keystatus;
	}

	public void setKEYUSERID(String keyuserid) {
		KEYUSERID = keyuserid;
	}

	public void setKEYUSERNAME(String keyusername) {
		KEYUSERNAME = keyusername;
	}

	public void setKEY_ID(String kEYID) {
		KEY_ID = kEYID;
	}
	public void setNearBy(boolean isNear) {
		isNearBy = isNear;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	public void setSOFTVERSION(String soft) {
		SOFTVERSION = soft;
	}
}
