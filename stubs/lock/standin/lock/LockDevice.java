// Stand-in for the room's Bluetooth door lock, the device com.norlafen.lock.OneKeyLoacV23 talks to
// (test side, under Robolectric). It advertises its MAC to LE scans, offers service fee0 (notify
// fee1, write fee2) to a GATT connection, and answers each frame written to fee2 with a notify
// frame on fee1. Frames both ways: F1, type, length, data, check (length XOR every data byte); a
// one-time-password frame carries a 0 before the check. A reply's data is {status, detail}:
// {0, 0} done, {1, 0xFE} wrong admin code, {1, 0xFF} refused (bad frame, unknown command).
package standin.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class LockDevice {
    public static final UUID SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] FACTORY_CODE = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

    private final String mac;
    private final String name;
    private byte[] adminCode = FACTORY_CODE.clone();
    private int opens;
    private String clock;
    private byte[] oneTimeKey;
    private boolean notifying;

    /** A lock as it leaves the factory: its admin code is six 0xFF bytes until a device is added. */
    public LockDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    /** A lock already added with this admin code (the code's characters are its bytes). */
    public LockDevice installedWith(String mcode) {
        adminCode = mcode.substring(0, 6).getBytes(StandardCharsets.US_ASCII);
        return this;
    }

    /**
     * Brings the lock within range of the Robolectric phone: Bluetooth on, the lock's advertisement
     * waiting for the next LE scan, and a GATT connection to its MAC reaching this lock.
     */
    public LockDevice inRange() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, advertisement(), -52, SystemClock.elapsedRealtimeNanos()));
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        return this;
    }

    /** Flags, complete name and the 16-bit service fee0, as the lock advertises them. */
    private ScanRecord advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 2 + n.length + 4];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (n.length + 1);
        record[i++] = 0x09;
        System.arraycopy(n, 0, record, i, n.length);
        i += n.length;
        record[i++] = 3;
        record[i++] = 0x03;
        record[i++] = (byte) 0xe0;
        record[i] = (byte) 0xfe;
        try {
            return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) record);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback phone = shadow.getGattCallback();
        notifying = false;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (d.getCharacteristic().getUuid().equals(NOTIFY)) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                if (c.getUuid().equals(WRITE) && notifying) {
                    byte[] reply = answer(c.getValue());
                    notify.setValue(reply);
                    phone.onCharacteristicChanged(g, notify, reply);
                }
            }
        });
        gatt.connect();
    }

    /** The lock's work for one written frame, and its reply. */
    byte[] answer(byte[] frame) {
        if (frame.length < 4 || (frame[0] & 0xff) != 0xf1 || (frame[2] & 0xff) + 4 > frame.length) {
            return reply(frame.length > 1 ? frame[1] : 0, 1, 0xff);
        }
        int type = frame[1] & 0xff;
        int len = frame[2] & 0xff;
        byte[] data = Arrays.copyOfRange(frame, 3, 3 + len);
        int check = len;
        for (byte b : data) {
            check ^= b & 0xff;
        }
        if ((frame[frame.length - 1] & 0xff) != check) {
            return reply(type, 1, 0xff);
        }
        int[] need = {0x03, 12, 0x0f, 13, 0x04, 6, 0x24, 11};
        int wanted = -1;
        for (int i = 0; i < need.length; i += 2) {
            if (need[i] == type) {
                wanted = need[i + 1];
            }
        }
        if (wanted != len) {
            return reply(type, 1, 0xff);
        }
        if (!Arrays.equals(Arrays.copyOfRange(data, 0, 6), adminCode)) {
            return reply(type, 1, 0xfe);
        }
        switch (type) {
            case 0x03:
                adminCode = Arrays.copyOfRange(data, 6, 12);
                break;
            case 0x0f:
                StringBuilder time = new StringBuilder();
                for (int i = 6; i < 12; i++) {
                    time.append(String.format("%02x", data[i] & 0xff));
                }
                clock = time.append(" w").append(data[12]).toString();
                break;
            case 0x04:
                opens++;
                break;
            default:
                oneTimeKey = Arrays.copyOfRange(data, 6, 11);
        }
        return reply(type, 0, 0);
    }

    private static byte[] reply(int type, int status, int detail) {
        return new byte[]{(byte) 0xf1, (byte) type, 2, (byte) status, (byte) detail, (byte) (2 ^ status ^ detail)};
    }

    /** How often the door was opened. */
    public int opens() {
        return opens;
    }

    /** The admin code the lock now holds, as text. */
    public String adminCode() {
        return new String(adminCode, StandardCharsets.ISO_8859_1);
    }

    /** The time last set, "yyMMddHHmmss w<day of week>", or null. */
    public String clock() {
        return clock;
    }

    /** The key of the last one-time password, or null. */
    public byte[] oneTimeKey() {
        return oneTimeKey;
    }
}
