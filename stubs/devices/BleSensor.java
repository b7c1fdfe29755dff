/*
 * Stand-in for a tire-pressure sensor or an air purifier on Bluetooth LE, which can't be had here:
 * a BluetoothClient.Peripheral speaking the devices' frame format [command, payload length,
 * payload...]. A verify frame (its command is verifyCommand) carries the first 8 bytes of
 * MD5(MAC + key); the device answers [verifyCommand, 1, 1] when they match its own key, else
 * [verifyCommand, 1, 0]. Once verified it answers every other frame with the same command and
 * payload (an acknowledgement), unless it is silent; before that it answers [0xFF, 0], an error.
 */
package devices;

import com.inuker.bluetooth.library.BluetoothClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

public class BleSensor extends BluetoothClient.Peripheral {
    private final String mac;
    private final String key;
    private final int verifyCommand;
    /** When true the device takes requests but never answers them. */
    public volatile boolean silent;
    private volatile boolean verified;

    public BleSensor(String mac, String key, int verifyCommand, UUID service, UUID character) {
        super(service, character);
        this.mac = mac;
        this.key = key;
        this.verifyCommand = verifyCommand;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    protected byte[] onWrite(byte[] frame) {
        int command = frame[0] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 2, frame.length);
        if (command == verifyCommand) {
            verified = Arrays.equals(payload, proof());
            return new byte[]{(byte) verifyCommand, 1, (byte) (verified ? 1 : 0)};
        }
        if (!verified) {
            return new byte[]{(byte) 0xFF, 0};
        }
        return silent ? null : frame;
    }

    private byte[] proof() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((mac + key).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
