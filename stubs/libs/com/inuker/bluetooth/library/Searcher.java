// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): runs the tasks of
// one SearchRequest in turn, LE tasks through BluetoothLeScanner and classic ones through
// BluetoothAdapter discovery, and reports on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.List;

final class Searcher {
    private final Context context;
    private final Handler handler;
    private final List<SearchRequest.Task> tasks;
    private final SearchResponse response;
    private final Runnable nextTask = this::next;
    private int index;
    private boolean running;
    private BluetoothLeScanner scanner;
    private boolean discovering;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            found(result.getDevice(), result.getRssi(), record != null ? record.getBytes() : null);
        }
    };

    private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                found(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE), null);
            }
        }
    };

    Searcher(Context context, Handler handler, SearchRequest request, SearchResponse response) {
        this.context = context;
        this.handler = handler;
        this.tasks = request.getTasks();
        this.response = response;
    }

    void start() {
        running = true;
        handler.post(response::onSearchStarted);
        next();
    }

    /** Stops a search still running and reports it cancelled. */
    void cancel() {
        if (!running) {
            return;
        }
        running = false;
        stopTask();
        handler.post(response::onSearchCanceled);
    }

    private void next() {
        stopTask();
        if (!running) {
            return;
        }
        if (index >= tasks.size()) {
            running = false;
            handler.post(response::onSearchStopped);
            return;
        }
        SearchRequest.Task task = tasks.get(index++);
        startTask(task);
        handler.postDelayed(nextTask, task.duration);
    }

    private void startTask(SearchRequest.Task task) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        if (task.le) {
            scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                scanner.startScan(null, settings, scanCallback);
            }
        } else {
            BluetoothClient.register(context, classicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            discovering = true;
            adapter.startDiscovery();
        }
    }

    private void stopTask() {
        handler.removeCallbacks(nextTask);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean on = adapter != null && adapter.isEnabled();
        if (scanner != null) {
            if (on) {
                scanner.stopScan(scanCallback);
            }
            scanner = null;
        }
        if (discovering) {
            context.unregisterReceiver(classicReceiver);
            discovering = false;
            if (on) {
                adapter.cancelDiscovery();
            }
        }
    }

    private void found(BluetoothDevice device, int rssi, byte[] scanRecord) {
        handler.post(() -> {
            if (running) {
                response.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
            }
        });
    }
}
