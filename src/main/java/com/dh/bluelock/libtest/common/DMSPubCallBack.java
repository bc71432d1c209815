/*
 * Receives lock library callbacks and fans lock results out to every DMSCallBack in
 * pub.resultCallBackList whose flag is true. A listener that throws during delivery has its flag
 * set to false, so later results skip it. Scan events only raise pub.hasScannedDaHaoLock, and
 * disconnect events do nothing.
 */
package com.dh.bluelock.libtest.common;

import android.util.Log;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;

import java.util.Iterator;

public final class DMSPubCallBack extends BlueLockPubCallBackBase {
    final DMSPub pub;

    public DMSPubCallBack(DMSPub pub) {
    	super();
    	this.pub = pub;
    }

    @Override
    public final void connectDeviceCallBack(int state, int reason) {
        // Only connection state -6 is forwarded, passed on as the result with status 0 and an
        // empty address; every other state is ignored.
        if (-6 == state) {
            try {
                for (Iterator<DMSCallBack> iterator = pub.resultCallBackList.keySet().iterator();iterator.hasNext();) {
                	DMSCallBack callback = iterator.next();
                	if(!(Boolean) pub.resultCallBackList.get(callback)){
                		continue;
                	}
                	try {                        
                        callback.onOpenLockResult(state, 0, ""); //回调结果给主activity
                    } catch (Exception exception) {
                    	pub.resultCallBackList.put(callback, false);
                    }
            	}
            } catch (Exception e) {
                // errors while iterating the callbacks are ignored
            }
        }
    }

    @Override
    public final void disconnectDeviceCallBack(int state, int reason) {
    }

    @Override
    public final void openCloseDeviceCallBack(int result,int status, String... args) {
    	
    	// The first extra argument, when present, is logged and passed on as the device address;
    	// otherwise listeners receive an empty string.
    	String address = "";
    	if(args != null && args.length > 0){
    		Log.e(pub.TAG, " ============device Id: " + args[0]);
    		address = args[0];
    	}
    	try {
    		for(Iterator<DMSCallBack> iterator = pub.resultCallBackList.keySet().iterator();iterator.hasNext();) {
            	DMSCallBack callback = iterator.next();
            	// A false flag marks a listener that threw earlier: it stays in the map but
            	// receives nothing more.
            	if(!(Boolean) pub.resultCallBackList.get(callback)){
            		continue;
            	}
            	try {
                         
                    callback.onOpenLockResult(result, status, address); //回调结果给主activity
                } catch (Exception exception) {
                	pub.resultCallBackList.put(callback, false);
                	exception.printStackTrace();
                }
        	}
    	} catch (Exception e) {
    		// errors while iterating the callbacks are ignored
    	}
    }

    @Override
    public final void scanDeviceCallBack(LEDevice device, int state, int j) {
        pub.hasScannedDaHaoLock = true;
    }
}
