/*
 * Keeps one shared client for a remote DMS service and a Bluetooth lock library, with its
 * listeners. dmsPubInit stores the server address and credentials, and loginDMS posts a signed
 * login to mHandler. parseToken keeps the returned token, which getDMSKeyList needs before it
 * sends a signed key-list request, and parseKeyList turns that reply into KeyObject entries. Every
 * result goes out to the listeners kept in resultCallBackList. openLock and autoOpenLock turn
 * KeyObject data into LEDevice parameters for the library.
 */
package com.dh.bluelock.libtest.common;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMSPub {
	final String TAG = DMSPub.class.getName();
	
	protected final int MSG_WHAT_UPDATE_DMS_TOKEN = 1;
	protected final int MSG_WHAT_UPDATE_DMS_KEY_LIST = 2;
	protected final int MSG_WHAT_OPERATE_FAIL = 12;
	
	private Context mContext;
	private BlueLockPubImp blueLockPub;
	private DMSPubCallBack blueLockCallBack;
	
	/**
	 * Maps each registered DMSCallBack to a Boolean flag. Removing a listener only sets its flag
	 * to false, and clsInvalidCallBack later deletes the entries whose flag is false.
	 */
	ConcurrentHashMap resultCallBackList;
	
	private final boolean CALLBACK_VALID = true;
	private final boolean CALLBACK_INVALID = false;
	private static DMSPub dmsPub;
	private String baseUrl,appId,appKey,userName,userPassword,dmsUserToken;
	private Handler mHandler;
	
	boolean hasScannedDaHaoLock = false;
	
	/**
	 * The constructor is private, so instances come only from instance(). It registers a
	 * DMSPubCallBack with the library, so library results reach this object.
	 */
	private DMSPub(Context mContext) {
		super();
		this.mContext = mContext;
		blueLockPub=BlueLockPub.bleLockInit(mContext.getApplicationContext());
		blueLockCallBack=new DMSPubCallBack(this);
		blueLockPub.addResultCallBack(blueLockCallBack);
		resultCallBackList=new ConcurrentHashMap();
		initHandler();
	}
	
	
	/**
	 * Description:清理无效的回调
	 */
	private void clsInvalidCallBack(){
		try{
			if(resultCallBackList!=null){ 
				Iterator it = resultCallBackList.keySet().iterator();   
				while (it.hasNext()) {
					BlueLockPubCallBack blc = (BlueLockPubCallBack) it.next();
					// Iterator removal is allowed on a ConcurrentHashMap, so entries flagged false
					// are dropped while the loop runs.
					if(!(Boolean) resultCallBackList.get(blc))it.remove();
					
				}
			}
		}catch(Exception e){
		}
	}
	
	private void initData(String baseUrl,String appId,String appKey,String userName,String userPassword){
		this.baseUrl=baseUrl;
		this.appId=appId;
		this.appKey=appKey;
		this.userName=userName;
		this.userPassword=userPassword;
	}

	private void initHandler(){
		mHandler = new DMSPubMessageHandler(this);
	}

	/**
	 * The first Context passed creates the single instance. Later calls return that same object
	 * and ignore their argument.
	 */
	public static DMSPub instance(Context context){
		if(dmsPub == null){
			dmsPub = new DMSPub(context);
		}
		return dmsPub;
	}

	/**
	 * Listeners are matched by identity. A listener that was removed earlier is re-enabled by
	 * flipping its flag, so it is never stored twice.
	 */
	public void addResultCallBack(DMSCallBack calback){
		try{
			Iterator it = resultCallBackList.keySet().iterator();
			while (it.hasNext()) {
				DMSCallBack blc = (DMSCallBack) it.next();
				boolean isValid = (Boolean) resultCallBackList.get(blc);
				if (blc == calback) {
					if (!isValid)
						resultCallBackList.put(blc, CALLBACK_VALID);
					return;
				}
			}
			resultCallBackList.put(calback, CALLBACK_VALID);
		}catch(Exception e){
		}
	}

	/**
	 * Each element must be a KeyObject, or the cast throws.
	 */
	public void autoOpenLock(List mLockObjs){
		hasScannedDaHaoLock=false;
		List<LEDevice> mParams = new ArrayList<LEDevice>();
		for (int i = 0; i < mLockObjs.size(); i++) {
			LEDevice mLEDevice = new LEDevice();
			mLEDevice.setDeviceId(((KeyObject) mLockObjs.get(i))
					.getKEYLOCKID());
			mLEDevice.setDevicePsw(((KeyObject) mLockObjs.get(i))
					.getKEYLOCKPASSWORD());
			mLEDevice.setDeviceAddr(((KeyObject) mLockObjs.get(i))
					.getKEYLOCKMAC());
			
			// The password that is kept is the first eight characters of Utils.d's output for the
			// raw password and appKey. substring throws if that output is shorter than eight
			// characters.
			mLEDevice.setDevicePsw(Utils.d(((KeyObject) mLockObjs.get(i))
					.getKEYLOCKPASSWORD(),appKey).substring(0, 8));
			mLEDevice.setRssi(-100);
			mParams.add(mLEDevice);
		}
		// Mode 3 with the full device list comes first. Then oneKeyOpenDevice is called with no
		// single target.
		blueLockPub.setLockMode(3, mParams, false);//mParams为LEDevice对象的集合
		((OneKeyInterface)blueLockPub).oneKeyOpenDevice(null, null, null);
	}

	/**
	 * This acts on the static dmsPub, not on this object, so instance() must have run first.
	 * Flagged listeners are purged before the new settings are stored.
	 */
	public void dmsPubInit(Context context, String baseUrl,String appId,String appKey,String userName,String userPassword){
		dmsPub.clsInvalidCallBack();
		dmsPub.initData(baseUrl,appId,appKey,userName,userPassword);
	}

	public String generateMD5sign(String appkey, Map params){
		
		return null;
	}

	/**
	 * With a token, the request is signed. NONCESTR and AT both carry the current milliseconds,
	 * and SIGN is computed over the map before SIGN itself is added. The reply goes to mHandler as
	 * MSG_WHAT_UPDATE_DMS_KEY_LIST.
	 */
	public void getDMSKeyList() {
		if(dmsUserToken!=null&&!dmsUserToken.isEmpty()){
			String time = (System.currentTimeMillis() + "");
			Map map = new HashMap();
			map.put("APPID", appId);
			map.put("NONCESTR", time);
			map.put("AT", time);
			map.put("TOKEN", dmsUserToken);
			map.put("SIGN", Utils.generateMD5sign(appKey, map));
			Utils.updateData(baseUrl+"/dms/app/devicesList",MSG_WHAT_UPDATE_DMS_KEY_LIST, map, mHandler);
		}else{
			// With no token, each valid listener gets code -2 and an empty list. A listener that
			// throws is flagged invalid and skipped next time.
			List mKeyObjs = new ArrayList();
			Iterator it = resultCallBackList.keySet().iterator();
			try{
				while (it.hasNext()) {
					DMSCallBack cln = (DMSCallBack) it.next();
					boolean isValid = (Boolean) resultCallBackList.get(cln);
					if (isValid) {
						try{
							cln.onDMSKeyListCallBack(-2, mKeyObjs);
						}catch(Exception e){
							resultCallBackList.put(cln, CALLBACK_INVALID);
						}
					}
				}
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * PHONEIP and PHONEID are fixed literals. SIGN covers the six fields put before it, and the
	 * reply goes to mHandler as MSG_WHAT_UPDATE_DMS_TOKEN.
	 */
	public void loginDMS(){
		String time = (System.currentTimeMillis() + "");
		Map map = new HashMap();
		map.put("USERNAME", userName);
		map.put("PASSWORD", userPassword);
		map.put("APPID", appId);
		map.put("PHONEIP", "phoneIp");
		map.put("PHONEID", "phoneId");
		map.put("NONCESTR", time+"");
		map.put("SIGN", Utils.generateMD5sign(appKey, map));
		Utils.updateData(baseUrl+"/dms/app/appLogin",MSG_WHAT_UPDATE_DMS_TOKEN, map, mHandler);
	}
	
	/**
	 * Does nothing unless the key reports itself nearby. It then sets mode 2 without a list and
	 * opens this one device, whose password is derived the same way as in autoOpenLock.
	 */
	public void openLock(KeyObject mKeyObject){
		boolean keyStatus = mKeyObject.isNearBy();
		if (!keyStatus) {
			return;
		} else {
			blueLockPub.setLockMode(2,null,
					false);
			LEDevice mParams = new LEDevice();
			mParams.setDeviceId(mKeyObject.getKEYLOCKID());
			mParams.setDeviceAddr(mKeyObject.getKEYLOCKMAC());
			
			String pwd=Utils.d(mKeyObject
					.getKEYLOCKPASSWORD(),appKey).substring(0, 8);
			mParams.setDevicePsw(pwd);
			Log.e(TAG, "openLock deviceId=" + mParams.getDeviceId());
			((OneKeyInterface)blueLockPub).oneKeyOpenDevice(mParams, mParams.getDeviceId(),mParams.getDevicePsw());
			
		}
	}
	
	public void openRemoteLock(KeyObject mKeyObject){
		
	}
	
	
	/**
	 * Returns the server's result code and sends it, with the parsed keys, to every valid
	 * listener. The literal "failed" gives -1 straight away.
	 */
	public int parseKeyList(String jsonStr){
		List<KeyObject> mKeyObjs = new ArrayList<KeyObject>();
		int result=0;
		if("failed".equals(jsonStr)){
			Iterator it = resultCallBackList.keySet().iterator();
			try{
				while (it.hasNext()) {
					DMSCallBack cln = (DMSCallBack) it.next();
					boolean isValid = (Boolean) resultCallBackList.get(cln);
					if (isValid) {
						try{
							cln.onDMSKeyListCallBack(-1, mKeyObjs);
						}catch(Exception e){
							resultCallBackList.put(cln, CALLBACK_INVALID);
							continue;
						}
					}
				}
			}catch(Exception e){
			}
			return -1;
		}
		String result_code = null;
		try {
			JSONObject object = new JSONObject(jsonStr);
			if (object.getString("result") != null)
				result_code = object.getString("result");

			// A missing or non-numeric "result" throws, and the outer catch makes the code -1. For
			// example, {"result":"0","AppkeyList":[a,b]} gives 0 and two keys if both parse, and
			// {"result":"3"} gives 3 and an empty list.
			if (Integer.parseInt(result_code) == 0) {
				try {
					JSONArray mKeyObjsArray = object.getJSONArray("AppkeyList");
					if (mKeyObjsArray != null) {
						for (int k = 0; k < mKeyObjsArray.length(); k++) {
							try {
								// An entry that fails to parse is skipped, so the list can be
								// shorter than the array.
								KeyObject mKeyObject = new KeyObject(mKeyObjsArray.getJSONObject(k));
								mKeyObjs.add(mKeyObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				} catch (Exception e) {
				}
			}
			result= Integer.parseInt(result_code);
		} catch (Exception e) {
			result=-1;
		}
		// A listener that throws here ends the loop for the rest of the listeners, and it is not
		// flagged invalid.
		Iterator it = resultCallBackList.keySet().iterator();
		try{
			while (it.hasNext()) {
				DMSCallBack cln = (DMSCallBack) it.next();
				boolean isValid = (Boolean) resultCallBackList.get(cln);
				if (isValid) {
					cln.onDMSKeyListCallBack(result, mKeyObjs);
				}
			}
		}catch(Exception e){
		}
		return result;
	}
	
	
	
	/**
	 * Returns null for "failed". Otherwise it returns the token, or "" when the code is nonzero or
	 * the token field is missing.
	 */
	public String parseToken(String jsonStr){
		String token="";
		int result=0;
		if("failed".equals(jsonStr)){
			Iterator it = resultCallBackList.keySet().iterator();
			try{
				while (it.hasNext()) {
					DMSCallBack cln = (DMSCallBack) it.next();
					boolean isValid = (Boolean) resultCallBackList.get(cln);
					if (isValid) {
						try{
							cln.onTokenCallBack(-1,"");
						}catch(Exception e){
							resultCallBackList.put(cln, CALLBACK_INVALID);
							continue;
						}
					}
				}
			}catch(Exception e){
			}
			return null;
		}
		String result_code = null;
		try {
			JSONObject object = new JSONObject(jsonStr);
			if (object.getString("result") != null)
				result_code = object.getString("result");

			if (Integer.parseInt(result_code) == 0) {
				try {
					token = object.getString("token");
					// The token is stored only when the code is 0. From then on, getDMSKeyList
					// takes its network path.
					dmsUserToken=token;
				} catch (Exception e) {
				}
			}
			result= Integer.parseInt(result_code);
		} catch (Exception e) {
			result=-1;
		}
		Iterator it = resultCallBackList.keySet().iterator();
		try{
			while (it.hasNext()) {
				DMSCallBack cln = (DMSCallBack) it.next();
				boolean isValid = (Boolean) resultCallBackList.get(cln);
				if (isValid) {
					cln.onTokenCallBack(result,token);
				}
			}
		}catch(Exception e){
		}
		return token;
	}


	/**
	 * Only sets the flag to false, so the entry stays until the next dmsPubInit purges it.
	 */
	public void removeResultCallBack(DMSCallBack calback){
		try{
			Iterator it = resultCallBackList.keySet().iterator();
			while (it.hasNext()) {
				DMSCallBack blc = (DMSCallBack) it.next();
				boolean isValid = (Boolean) resultCallBackList.get(blc);
				if (blc == calback) {
					if (isValid)
						resultCallBackList.put(blc, CALLBACK_INVALID);
					return;
				}
			}
		}catch(Exception rb){
		}
    }
	
}
