package protocol;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Frames sent to the BLE devices: [command, payload length, payload...]. A verify frame proves
 * the app knows the device's key: its payload is the first 8 bytes of MD5(MAC + key).
 */
public final class BleCommand {
    /** The tire-pressure sensors' verify command. */
    public static final int VERIFY = 9;
    /** The air purifiers' verify command. */
    public static final int VERIFY_AIR_PURIFIER = 3;

    private BleCommand() {
    }

    public static byte[] buildVerify(String mac, String key) {
        return frame(VERIFY, proof(mac, key));
    }

    public static byte[] buildVerifyCommand(String mac, String key) {
        return frame(VERIFY_AIR_PURIFIER, proof(mac, key));
    }

    public static byte[] frame(int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 2];
        frame[0] = (byte) command;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        return frame;
    }

    private static byte[] proof(String mac, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((mac + key).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
