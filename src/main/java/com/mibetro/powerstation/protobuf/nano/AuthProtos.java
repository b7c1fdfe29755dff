/*
 * Hand-written nano protobuf code for the message a power station sends when it asks to be
 * authenticated. writeTo and computeSerializedSize walk the same fields in the same order.
 * mergeFrom reads tags until the input ends.
 */
package com.mibetro.powerstation.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protocol-buffer (nano) messages of the power station's auth exchange.
 */
public interface AuthProtos {

    /**
     * What the power station tells about itself when it asks to be authenticated:
     * device_id = 1, firmware_version = 2.
     */
    final class DeviceInfo extends MessageNano {
        /**
         * Fields start as empty strings, never null, so the isEmpty checks below cannot throw for
         * a fresh message.
         */
        public String deviceId = "";
        public String firmwareVersion = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty strings are left off the wire, so a reader sees them as absent and keeps its
            // "" default.
            if (!deviceId.isEmpty()) {
                output.writeString(1, deviceId);
            }
            if (!firmwareVersion.isEmpty()) {
                output.writeString(2, firmwareVersion);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The size must count exactly the bytes writeTo emits, because the runtime uses it to
            // allocate the output buffer.
            int size = super.computeSerializedSize();
            if (!deviceId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(1, deviceId);
            }
            if (!firmwareVersion.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, firmwareVersion);
            }
            return size;
        }

        @Override
        public DeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends parsing.
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    case 10:
                        deviceId = input.readString();
                        break;
                    // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18.
                    case 18:
                        firmwareVersion = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped so newer firmware can add fields; a false
                        // return, as for an end-group tag, stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
