/*
 * Parses both UUIDs once when the class loads and returns the same instances on every call.
 */
package protocol;

import java.util.UUID;

/**
 * The GATT service and characteristic of the tire-pressure sensors.
 */
public final class BleUuids {
    /**
     * Both are in the Bluetooth base UUID form.
     */
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private BleUuids() {
    }

    public static UUID getServiceUuid() {
        return SERVICE;
    }

    public static UUID getCharacteristicUuid() {
        return CHARACTERISTIC;
    }
}
