/*
 * Drives a BLE lock through one shared instance. init stores the application and target MAC,
 * creates the client and registers this object for Bluetooth state changes, then either scans
 * right away or asks to open Bluetooth, in which case onBluetoothStateChanged starts the scan once
 * it opens. When the scan reports the target address, the search stops, a connection is requested
 * and the describe callback fires; a successful connection then subscribes to notifications, whose
 * data and registration result go to the other two callbacks. Lock commands are framed by
 * createOrder and written to the write characteristic, and destory undoes the registrations. init
 * must come before every other method because it creates mClient.
 */
package com.norlafen.lock;

import android.app.Application;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

public class OneKeyLoacV23 extends BluetoothStateListener {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static OneKeyLoacV23 oneKeyLock;
    Application context;

    /**
     * Set by init; compared with scan results and used as the target of every connect, write,
     * notify and disconnect call.
     */
    String macId;

    BluetoothClient mClient;

    /**
     * Service that holds both characteristics below; all three are 16-bit values expanded into the
     * Bluetooth base UUID.
     */
    private UUID SERVICE_UUID = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");

    private UUID NOTIFY_UUID = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");

    private UUID WRITE_UUID = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");


    /**
     * Called without a null check when the device is found, so it must be set before init starts a
     * scan.
     */
    OnDescribeCallBack onDescribeCallBack;
    OnNotifyDataCallBack onNotifyDataCallBack;
    OnStatusCallBack onNotifyRegisted;

    public void setOnNotifyDataCallBack(OnNotifyDataCallBack onNotifyDataCallBack) {
        this.onNotifyDataCallBack = onNotifyDataCallBack;
    }

    public void setOnDescribeCallBack(OnDescribeCallBack onDescribeCallBack) {
        this.onDescribeCallBack = onDescribeCallBack;
    }

    public void setOnNotifyRegisted(OnStatusCallBack connectSuccess) {
        this.onNotifyRegisted = connectSuccess;
    }

    public interface OnDescribeCallBack {
        void onDescribeSuccess(String deviceMac, String deviceName);

    }

    public interface OnNotifyDataCallBack {
        void onNotifyDataSuccess(byte[] returnData);

    }

    public interface OnStatusCallBack {
        void onNotifyRegisterSuccess();

    }


    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static OneKeyLoacV23 getInstance() {
        if (oneKeyLock == null) {
            synchronized (OneKeyLoacV23.class) {
                if (oneKeyLock == null) {
                    oneKeyLock = new OneKeyLoacV23();
                }
            }
        }
        return oneKeyLock;
    }

    private OneKeyLoacV23() {

    }

    public void init(Application context, String macId) {
        this.context = context;
        this.macId = macId;
        // Each call builds a new client, so calling init again replaces the one that earlier
        // registrations were made on.
        mClient = new BluetoothClient(context);
        mClient.registerBluetoothStateListener(this);
        if (checkBlueTooth()) {
            scanDevice();
        } else {
            // No scan happens here; the state listener registered above starts it when Bluetooth
            // reports opened.
            mClient.openBluetooth();
        }
    }


    public boolean checkBlueTooth() {
        return mClient.isBluetoothOpened();
    }

    public void scanDevice() {

        // Queues three search phases in order: an LE scan of 3000 ms repeated 3 times, a classic
        // scan of 5000 ms, then an LE scan of 2000 ms.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3)
                .searchBluetoothClassicDevice(5000)
                .searchBluetoothLeDevice(2000)
                .build();

        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                Beacon beacon = new Beacon(searchResult.scanRecord);
                BluetoothLog.v(String.format("beacon for %s\n%s", searchResult.getAddress(), beacon.toString()));

                String deviceMac = searchResult.getAddress();
                String deviceName = searchResult.getName();
                // Exact, case-sensitive match, so macId must use the same address format the scan
                // reports; searchResults for other devices are only logged.
                if (deviceMac.equals(macId)) {
                    // Stopping the search first ends scanning once the target is seen, before the
                    // connection attempt begins.
                    mClient.stopSearch();
                    connectDevice();
                    // Fires as soon as the connection is requested, not when it succeeds; the
                    // outcome arrives later in the connect response.
                    onDescribeCallBack.onDescribeSuccess(deviceMac, deviceName);
                }

            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    public void connectDevice() {
        // Allows up to 3 connect retries with a 30 s timeout and up to 3 service discovery retries
        // with a 20 s timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(30000)   // 连接超时30s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();

        mClient.connect(macId, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Only success leads on to registerNotify; any other code ends the flow with no
                // callback.
                if (code == REQUEST_SUCCESS) {
                    log("连接蓝牙设备成功");
                    registerNotify();
                }
            }
        });

        // Uses the field instance so destory can unregister the same listener object.
        mClient.registerConnectStatusListener(macId, connectStatusListener);
    }

    /**
     * The write completes asynchronously; only a success code is logged, and callers get no result
     * back.
     */
    private void writeData(final byte[] bytes) {
        mClient.write(macId, SERVICE_UUID, WRITE_UUID, bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    log("写数据成功   =   " + Arrays.toString(bytes));
                }
            }
        });
    }

    private void registerNotify() {
        // Each notification's bytes go to the data callback if one is set; the status callback
        // fires only once the subscription itself succeeds.
        mClient.notify(macId, SERVICE_UUID, NOTIFY_UUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                log("返回的通知数据  =  " + ByteUtils.byteToString(value));
                if (onNotifyDataCallBack != null) {
                    onNotifyDataCallBack.onNotifyDataSuccess(value);
                }
            }

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    log("注册通知成功");
                    if (onNotifyRegisted != null) {
                        onNotifyRegisted.onNotifyRegisterSuccess();
                    }
                }
            }
        });
    }


    private void unRegisterNofity() {
        mClient.unnotify(macId, SERVICE_UUID, NOTIFY_UUID, new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    if (code == REQUEST_SUCCESS) {
                        log("解除注册通知成功");
                    }
                }
            }
        });
    }


    @Override
    public void onBluetoothStateChanged(boolean openOrClosed) {
        // Also covers the path from init, where openBluetooth was requested and the scan waits for
        // this event.
        if (openOrClosed) {
            scanDevice();
        }

    }

    /**
     * Its handler does nothing; it exists so the same object can be registered in connectDevice
     * and removed in destory.
     */
    final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {

        }
    };


    /**
     * Removes the listeners and the notification subscription, then disconnects from the device.
     */
    public void destory() {
        // Relies on init having set mClient and macId.
        mClient.unregisterBluetoothStateListener(this);
        mClient.unregisterConnectStatusListener(macId, connectStatusListener);
        unRegisterNofity();
        mClient.disconnect(macId);
    }

    private void log(String msg) {
        Log.e("OneKeyLock", msg);
    }


    /**
     * Builds a frame of 0xF1, type, data length, the data values, an optional 0, then a check
     * value equal to the length XORed with each data value. For type 0x04 and data {1,2,3,4,5,6}:
     * check = 6^1^2^3^4^5^6 = 1, giving F1 04 06 01 02 03 04 05 06 01. Empty data gives F1, type,
     * 00, 00. Each value keeps only its low 8 bits when cast to byte.
     */
    private byte[] createOrder(int type, int[] data, boolean IsReturn) {
        List<Integer> proList = new ArrayList<>();

        proList.add(0xf1);
        proList.add(type);
        proList.add(data.length);
        for (int i = 0; i < data.length; i++) {
            proList.add(data[i]);
        }
        // The extra zero is not counted in the length byte and, being zero, leaves the check value
        // unchanged.
        if (IsReturn) {
            proList.add(0);
        }
        int check = data.length;
        for (int i = 0; i < data.length; i++) {
            check = check ^ data[i];
        }
        proList.add(check);
        byte[] reByte = new byte[proList.size()];
        for (int i = 0; i < proList.size(); i++) {
            reByte[i] = (byte) (int) proList.get(i);
        }
        return reByte;
    }

    //管理员 mac
    public void addDevice(int[] adminCode, int[] newCode) {
        // Needs at least six entries in each array (fewer throw ArrayIndexOutOfBoundsException);
        // the first six of each are sent as 12 data values.
        int[] OrdeByte = new int[]{adminCode[0], adminCode[1], adminCode[2], adminCode[3], adminCode[4], adminCode[5], newCode[0], newCode[1], newCode[2], newCode[3], newCode[4], newCode[5]};
        byte[] addDeviceBytes = createOrder(0x03, OrdeByte, false);
        writeData(addDeviceBytes);
    }

    //同步时间
    public void syncClock(int[] adminCode) {
        // This Calendar supplies only the weekday; the other fields come from a separate Date
        // formatted with the default time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        String yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        String date1 = yyyyMMddHHmmss.substring(2, 4);
        // Each two-digit decimal field is parsed as hex so the byte's hex digits read the same as
        // the decimal ones; a field "45" becomes 0x45, which is 69.
        int Hex1 = Integer.parseInt(date1, 16);

        String date2 = yyyyMMddHHmmss.substring(4, 6);
        int Hex2 = Integer.parseInt(date2, 16);

        String date3 = yyyyMMddHHmmss.substring(6, 8);
        int Hex3 = Integer.parseInt(date3, 16);

        String date4 = yyyyMMddHHmmss.substring(8, 10);
        int Hex4 = Integer.parseInt(date4, 16);

        String date5 = yyyyMMddHHmmss.substring(10, 12);
        int Hex5 = Integer.parseInt(date5, 16);

        String date6 = yyyyMMddHHmmss.substring(12, 14);
        int Hex6 = Integer.parseInt(date6, 16);

        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday.
        int Hex7 = c.get(Calendar.DAY_OF_WEEK);

        // Thirteen data values: six admin values, then two-digit year, month, day, hour, minute,
        // second and weekday.
        int[] OrdeByte = new int[]{adminCode[0], adminCode[1], adminCode[2], adminCode[3], adminCode[4], adminCode[5], Hex1, Hex2, Hex3, Hex4, Hex5, Hex6, Hex7};
        byte[] syncClockBytes = createOrder(0x0f, OrdeByte, false);
        writeData(syncClockBytes);

    }

    //门锁开
    public void openDoor(int[] adminCode) {
        // The whole adminCode array is sent, so the length byte and check value follow its length.
        byte[] openBytes = createOrder(0x04, adminCode, false);
        writeData(openBytes);

    }

    //创建一次性密码
    public void createShoteTimePass(int[] adminCode) {
        // Same framing as openDoor, but with type 0x24 and the extra zero byte after the data.
        byte[] openBytes = createOrder(0x24, adminCode, true);
        writeData(openBytes);
    }
}
