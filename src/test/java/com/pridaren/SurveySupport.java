package com.pridaren;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** A JMM laser meter played through Robolectric's Bluetooth shadows. */
public class SurveySupport {
    /**
     * All on the Bluetooth base UUID. CCC is the standard 0x2902 configuration descriptor that
     * notifications use.
     */
    static final UUID SERVICE = UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb");
    static final UUID CMD = UUID.fromString("0000FFB1-0000-1000-8000-00805f9b34fb");
    static final UUID DATA = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static BluetoothAdapter bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** The app's running scans; empty when it is not searching. */
    static java.util.Set<ScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    /** A meter named name advertises to the app's scan; returns it. */
    static BluetoothDevice appear(String name) {
        // Fixed address, so every appear returns the same device and its GATT list.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        ScanResult result = new ScanResult(device, null, -40, 0);
        // Iterates over a copy: a callback that stops its scan changes the set.
        for (ScanCallback scan : scans().toArray(new ScanCallback[0])) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
        return device;
    }

    /** The meter takes the app's GATT connection: its serial service is found. Returns the GATT. */
    static BluetoothGatt connect(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the app's latest connectGatt. If the app made none, get(-1) throws.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CMD, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        // The services are added before the connection change so the app's discovery finds them.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        return gatt;
    }

    /** The meter sends a reading packet on its DATA line. */
    static void send(BluetoothGatt gatt, String packet) {
        BluetoothGattCharacteristic data = gatt.getService(SERVICE).getCharacteristic(DATA);
        // The packet goes straight to the app's GATT callback as if notified. Its bytes use the
        // default charset, which is fine for ASCII packets.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, packet.getBytes());
        idle();
    }

    /** The meter is switched off: the link drops. */
    static void drop(BluetoothDevice device) {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    /** Taps a Home tile's "more" and an item of its popup; returns the screen the app rests on. */
    static android.app.Activity more(android.app.Activity home, int tile, int item) throws Exception {
        home.findViewById(tile).findViewById(R.id.img_more).performClick();
        idle();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
        // The popup's item starts a screen; follow waits up to 1.5 s for it.
        return AppLauncher.follow(home, 1500);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
