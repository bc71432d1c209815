// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): one GATT
// connection. Connects (with the retries and timeouts of BleConnectOptions), discovers services,
// then runs writes and notification switches one at a time. GATT callbacks are handled on the
// main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.REQUEST_TIMEDOUT;

final class BleConnection extends BluetoothGattCallback {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long OPERATION_TIMEOUT = 10000;

    final List<BleConnectStatusListener> statusListeners = new ArrayList<>();
    private final Context context;
    private final Handler handler;
    private final String mac;
    private final List<BleConnectResponse> connectResponses = new ArrayList<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
    private final LinkedList<Operation> operations = new LinkedList<>();
    private final Runnable connectTimeout = this::retryConnect;
    private final Runnable discoverTimeout = this::retryDiscover;
    private BleConnectOptions options;
    private BluetoothGatt gatt;
    /** Set once services are discovered, cleared on disconnection. */
    private BleGattProfile profile;
    private boolean connecting;
    private int connectTries;
    private int discoverTries;
    private Operation current;

    BleConnection(Context context, Handler handler, String mac) {
        this.context = context;
        this.handler = handler;
        this.mac = mac;
    }

    void connect(BleConnectOptions options, BleConnectResponse response) {
        if (profile != null) {
            BleGattProfile ready = profile;
            handler.post(() -> response.onResponse(REQUEST_SUCCESS, ready));
            return;
        }
        connectResponses.add(response);
        if (connecting) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            connectFinished(REQUEST_FAILED);
            return;
        }
        this.options = options;
        connecting = true;
        connectTries = 0;
        openGatt();
    }

    void write(UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(new Operation() {
            @Override
            void start() {
                BluetoothGattCharacteristic c = characteristic(service, character);
                if (c == null) {
                    finish(this, REQUEST_FAILED);
                    return;
                }
                c.setValue(value);
                if (!gatt.writeCharacteristic(c)) {
                    finish(this, REQUEST_FAILED);
                }
            }

            @Override
            void respond(int code) {
                response.onResponse(code);
            }
        });
    }

    void notify(UUID service, UUID character, BleNotifyResponse response) {
        enqueue(new Operation() {
            @Override
            void start() {
                switchNotification(this, service, character, true);
            }

            @Override
            void respond(int code) {
                if (code == REQUEST_SUCCESS) {
                    notifyResponses.put(key(service, character), response);
                }
                response.onResponse(code);
            }
        });
    }

    void unnotify(UUID service, UUID character, BleUnnotifyResponse response) {
        notifyResponses.remove(key(service, character));
        enqueue(new Operation() {
            @Override
            void start() {
                switchNotification(this, service, character, false);
            }

            @Override
            void respond(int code) {
                response.onResponse(code);
            }
        });
    }

    /** Drops a ready connection; the status listeners then hear STATUS_DISCONNECTED. */
    void disconnect() {
        if (gatt != null && profile != null) {
            gatt.disconnect();
        }
    }

    // ---- connecting

    private void openGatt() {
        closeGatt();
        discoverTries = 0;
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, this);
        handler.postDelayed(connectTimeout, options.getConnectTimeout());
    }

    /** After a timeout or a failure: tries again while retries are left, else gives up. */
    private void retryConnect() {
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacks(discoverTimeout);
        if (connectTries++ < options.getConnectRetry()) {
            openGatt();
        } else {
            closeGatt();
            connectFinished(REQUEST_FAILED);
        }
    }

    private void discover() {
        handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
        if (!gatt.discoverServices()) {
            retryDiscover();
        }
    }

    private void retryDiscover() {
        handler.removeCallbacks(discoverTimeout);
        if (discoverTries++ < options.getServiceDiscoverRetry()) {
            discover();
        } else {
            retryConnect();
        }
    }

    private void connectFinished(int code) {
        connecting = false;
        List<BleConnectResponse> responses = new ArrayList<>(connectResponses);
        connectResponses.clear();
        BleGattProfile result = profile;
        handler.post(() -> {
            for (BleConnectResponse response : responses) {
                response.onResponse(code, result);
            }
        });
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void disconnected() {
        boolean wasReady = profile != null;
        profile = null;
        notifyResponses.clear();
        if (current != null) {
            finish(current, REQUEST_FAILED);
        }
        if (connecting) {
            retryConnect();
        } else {
            closeGatt();
        }
        if (wasReady) {
            broadcast(Constants.STATUS_DISCONNECTED);
        }
    }

    private void broadcast(int status) {
        for (BleConnectStatusListener listener : new ArrayList<>(statusListeners)) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    // ---- operations, one at a time

    private abstract class Operation implements Runnable {
        abstract void start();

        abstract void respond(int code);

        @Override
        public void run() {
            finish(this, REQUEST_TIMEDOUT);
        }
    }

    private void enqueue(Operation operation) {
        operations.add(operation);
        if (current == null) {
            next();
        }
    }

    private void next() {
        Operation operation = operations.poll();
        if (operation == null) {
            return;
        }
        current = operation;
        if (profile == null) {
            finish(operation, REQUEST_FAILED);
            return;
        }
        handler.postDelayed(operation, OPERATION_TIMEOUT);
        operation.start();
    }

    private void finish(Operation operation, int code) {
        if (operation == null || operation != current) {
            return;
        }
        handler.removeCallbacks(operation);
        current = null;
        handler.post(() -> operation.respond(code));
        next();
    }

    private BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
        BluetoothGattService s = gatt.getService(service);
        return s != null ? s.getCharacteristic(character) : null;
    }

    private void switchNotification(Operation operation, UUID service, UUID character, boolean enable) {
        BluetoothGattCharacteristic c = characteristic(service, character);
        if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
            finish(operation, REQUEST_FAILED);
            return;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        if (descriptor == null) {
            finish(operation, REQUEST_SUCCESS);
            return;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            finish(operation, REQUEST_FAILED);
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    // ---- GATT callbacks (binder thread), handed to the main thread

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        handler.post(() -> {
            if (g != gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (connecting && profile == null) {
                    handler.removeCallbacks(connectTimeout);
                    discover();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                disconnected();
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        handler.post(() -> {
            if (g != gatt || !connecting) {
                return;
            }
            handler.removeCallbacks(discoverTimeout);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                profile = new BleGattProfile(g.getServices());
                connectFinished(REQUEST_SUCCESS);
                broadcast(Constants.STATUS_CONNECTED);
            } else {
                retryDiscover();
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        operationDone(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        operationDone(g, status);
    }

    private void operationDone(BluetoothGatt g, int status) {
        handler.post(() -> {
            if (g == gatt) {
                finish(current, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
        });
    }

    /** Before Android 13. */
    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
        changed(g, c, c.getValue());
    }

    /** Android 13 on; its default would call the older form. */
    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        changed(g, c, value);
    }

    private void changed(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        UUID service = c.getService().getUuid();
        UUID character = c.getUuid();
        byte[] copy = value != null ? value.clone() : new byte[0];
        handler.post(() -> {
            BleNotifyResponse response = notifyResponses.get(key(service, character));
            if (g == gatt && response != null) {
                response.onNotify(service, character, copy);
            }
        });
    }
}
