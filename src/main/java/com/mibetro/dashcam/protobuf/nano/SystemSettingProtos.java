/*
 * Carries the WiFi switch that DashcamPacket holds in field 4, as one protobuf-nano message. Its
 * presence flag lets false be sent instead of being dropped as a default.
 */
package com.mibetro.dashcam.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The camera's system settings over BLE (protobuf-nano; field 1: WiFi on/off).
 */
public final class SystemSettingProtos {
    private SystemSettingProtos() {
    }

    public static final class SystemSetting extends MessageNano {
        public boolean wifiOnoff;
        /**
         * Set only through setWifiOnoff. Assigning wifiOnoff directly leaves it false, and then
         * neither writeTo nor computeSerializedSize includes the field.
         */
        private boolean hasWifiOnoff;

        public SystemSetting setWifiOnoff(boolean value) {
            wifiOnoff = value;
            hasWifiOnoff = true;
            return this;
        }

        public boolean hasWifiOnoff() {
            return hasWifiOnoff;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (hasWifiOnoff) {
                // For example, setWifiOnoff(false) writes tag 8 and then 0, 2 bytes, matching
                // computeBoolSize(1, false).
                output.writeBool(1, wifiOnoff);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (hasWifiOnoff) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, wifiOnoff);
            }
            return size;
        }

        @Override
        public SystemSetting mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    // Goes through the setter so a parsed value keeps its presence flag and
                    // encodes again.
                    setWifiOnoff(input.readBool());
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
