package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for the phone's Bluetooth discovery; the system service is not rebuilt. When the app
 * starts discovery it broadcasts what the system does: discovery started, the device nearby found
 * (when there is one), discovery finished. Used through @Config(shadows = BluetoothDiscovery.class).
 */
@Implements(BluetoothAdapter.class)
public class BluetoothDiscovery extends ShadowBluetoothAdapter {
    private static BluetoothDevice nearby;

    /** The device that discovery finds, or null for none. */
    public static void setNearby(BluetoothDevice device) {
        nearby = device;
    }

    @Override
    @Implementation
    protected boolean startDiscovery() {
        super.startDiscovery();
        Context system = RuntimeEnvironment.getApplication();
        system.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        if (nearby != null) {
            system.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby));
        }
        system.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }
}
