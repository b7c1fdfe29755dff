/*
 * Stand-in for a power station on Bluetooth LE, which can't be had here: a
 * BluetoothClient.Peripheral that takes command packets [type, CommandFrame...] (CommandFrame:
 * protobuf fields command_type = 1, command_id = 2, payload = 3) and answers each with a
 * CommandFrame of command_type 2 and the same command_id: command 1 (status) with its battery
 * level as the payload, any other command with the payload it got.
 */
package devices;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;
import com.inuker.bluetooth.library.BluetoothClient;

import java.util.UUID;

public class PowerStation extends BluetoothClient.Peripheral {
    /** The battery level (percent) the station reports. */
    public volatile int battery = 80;

    public PowerStation(UUID service, UUID character) {
        super(service, character);
    }

    @Override
    protected byte[] onWrite(byte[] packet) {
        try {
            CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(packet, 1, packet.length - 1);
            int commandId = 0;
            byte[] payload = WireFormatNano.EMPTY_BYTES;
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (tag == 16) {
                    commandId = in.readInt32();
                } else if (tag == 26) {
                    payload = in.readBytes();
                } else if (!WireFormatNano.parseUnknownField(in, tag)) {
                    break;
                }
            }
            if (commandId == 1) {
                payload = new byte[]{(byte) battery};
            }
            int size = CodedOutputByteBufferNano.computeInt32Size(1, 2) + CodedOutputByteBufferNano.computeInt32Size(2, commandId)
                    + CodedOutputByteBufferNano.computeBytesSize(3, payload);
            byte[] answer = new byte[size];
            CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(answer);
            out.writeInt32(1, 2);
            out.writeInt32(2, commandId);
            out.writeBytes(3, payload);
            return answer;
        } catch (Exception e) {
            return null;
        }
    }
}
