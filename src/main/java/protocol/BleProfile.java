package protocol;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The GATT service and characteristic of an air purifier, named by its profile key: each
 * profile's UUIDs are derived from the key (name-based UUIDs), so every model has its own.
 */
public final class BleProfile {
    private BleProfile() {
    }

    public static UUID getServiceUuid(String profileKey) {
        return UUID.nameUUIDFromBytes(("service/" + profileKey).getBytes(StandardCharsets.UTF_8));
    }

    public static UUID getCharacteristicUuid(String profileKey) {
        return UUID.nameUUIDFromBytes(("characteristic/" + profileKey).getBytes(StandardCharsets.UTF_8));
    }
}
