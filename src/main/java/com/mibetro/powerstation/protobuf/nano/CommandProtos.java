/*
 * Hand-written nano protobuf code for the frame that carries every command and reply between the
 * app and a power station. writeTo and computeSerializedSize must list the same fields under the
 * same conditions. mergeFrom turns each tag back into its field, and parseFrom builds a fresh
 * frame from a byte array through it.
 */
package com.mibetro.powerstation.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protocol-buffer (nano) messages of the power station's command channel.
 */
public interface CommandProtos {

    /**
     * One command or reply: command_type = 1 (1 = request, 2 = reply), command_id = 2 (what is
     * asked), payload = 3.
     */
    final class CommandFrame extends MessageNano {
        /**
         * Zero is the default for both ints and is never written, so a frame with commandType 0
         * reads back with 0.
         */
        public int commandType;
        public int commandId;
        /**
         * EMPTY_BYTES instead of null lets payload.length be read on any frame, including one
         * whose payload was never sent.
         */
        public byte[] payload = WireFormatNano.EMPTY_BYTES;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (commandType != 0) {
                // writeInt32 sign-extends negative values, so a negative value takes ten bytes on
                // the wire.
                output.writeInt32(1, commandType);
            }
            if (commandId != 0) {
                output.writeInt32(2, commandId);
            }
            if (payload.length > 0) {
                output.writeBytes(3, payload);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must count exactly the bytes writeTo emits; a field counted here but skipped
            // there would break the serialized length.
            int size = super.computeSerializedSize();
            if (commandType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, commandType);
            }
            if (commandId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, commandId);
            }
            if (payload.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, payload);
            }
            return size;
        }

        @Override
        public CommandFrame mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint: (1 << 3) | 0 = 8.
                    case 8:
                        commandType = input.readInt32();
                        break;
                    // Tag 16 is field 2 as a varint: (2 << 3) | 0 = 16.
                    case 16:
                        commandId = input.readInt32();
                        break;
                    // Tag 26 is field 3, length-delimited: (3 << 3) | 2 = 26.
                    case 26:
                        payload = input.readBytes();
                        break;
                    default:
                        // Other tags are skipped, so fields a device adds later do not break
                        // parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * The frame is built fresh for each call. Malformed or truncated bytes throw an
         * IOException instead of returning a partial frame.
         */
        public static CommandFrame parseFrom(byte[] data) throws IOException {
            return MessageNano.mergeFrom(new CommandFrame(), data);
        }
    }
}
