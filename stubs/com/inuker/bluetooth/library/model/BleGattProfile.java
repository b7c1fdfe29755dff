/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) GATT profile: the
 * services of a connected device, each with its characteristics.
 */
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleGattProfile {
    private final Map<UUID, List<UUID>> services;

    public BleGattProfile(Map<UUID, List<UUID>> services) {
        this.services = services;
    }

    public boolean containsCharacter(UUID service, UUID character) {
        List<UUID> characters = services.get(service);
        return characters != null && characters.contains(character);
    }
}
