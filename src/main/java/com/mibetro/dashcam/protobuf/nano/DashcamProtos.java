/*
 * Encodes and decodes the top-level BLE packet as protobuf-nano messages. DashcamPacket wraps a
 * type and id plus at most one each of a SettingMenu, a SystemSetting and an Authentication, each
 * of which encodes itself. Sending runs through writeTo. The size comes from
 * computeSerializedSize, which must count exactly the fields writeTo writes. Receiving starts at
 * parseFrom, whose mergeFrom loop reads tags and hands each nested field to that message's own
 * mergeFrom. Fields left at their default (0, null, empty string) are not put on the wire, so the
 * reader sees the default again.
 */
package com.mibetro.dashcam.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One packet between the app and a camera over BLE (protobuf-nano): its type (field 1) and id
 * (field 2), and the settings menu (field 3), system settings (field 4) or authentication (field 5)
 * it carries.
 */
public final class DashcamProtos {
    private DashcamProtos() {
    }

    public static final class DashcamPacket extends MessageNano {
        /**
         * Zero is never written, so a packet sent with type or id 0 arrives without that field and
         * reads back as 0 anyway.
         */
        public int type;
        public int id;
        public SettingMenuProtos.SettingMenu settingMenu;
        public SystemSettingProtos.SystemSetting systemSetting;
        public Authentication authentication;

        /**
         * Fills a fresh packet from the whole array through mergeFrom below; malformed bytes throw
         * InvalidProtocolBufferNanoException.
         */
        public static DashcamPacket parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DashcamPacket(), data);
        }

        /**
         * Each setter returns this so calls chain, e.g. new
         * DashcamPacket().setSettingMenu(menu).setAuthentication(auth).
         */
        public DashcamPacket setSettingMenu(SettingMenuProtos.SettingMenu value) {
            settingMenu = value;
            return this;
        }

        public DashcamPacket setSystemSetting(SystemSettingProtos.SystemSetting value) {
            systemSetting = value;
            return this;
        }

        public DashcamPacket setAuthentication(Authentication value) {
            authentication = value;
            return this;
        }

        public Authentication getAuthentication() {
            return authentication;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in number order 1 to 5, each only when set, under the same conditions
            // computeSerializedSize counts.
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (id != 0) {
                output.writeInt32(2, id);
            }
            if (settingMenu != null) {
                output.writeMessage(3, settingMenu);
            }
            if (systemSetting != null) {
                output.writeMessage(4, systemSetting);
            }
            if (authentication != null) {
                output.writeMessage(5, authentication);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must add a term for exactly what writeTo writes. For example, type 1 and id 1 with
            // no nested message is 2 + 2 = 4 bytes: one tag byte and one value byte each.
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, id);
            }
            if (settingMenu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, settingMenu);
            }
            if (systemSetting != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, systemSetting);
            }
            if (authentication != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, authentication);
            }
            return size;
        }

        @Override
        public DashcamPacket mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is field number << 3 | wire type. 8 and 16 are fields 1 and 2 as varints;
                // 26, 34 and 42 are fields 3, 4 and 5 length-delimited (3<<3|2 = 26). Tag 0 means
                // the input is used up.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    type = input.readInt32();
                } else if (tag == 16) {
                    id = input.readInt32();
                } else if (tag == 26) {
                    // A fresh instance per occurrence, so a repeated field 3 replaces the earlier
                    // menu rather than merging into it: the last one wins.
                    settingMenu = new SettingMenuProtos.SettingMenu();
                    input.readMessage(settingMenu);
                } else if (tag == 34) {
                    systemSetting = new SystemSettingProtos.SystemSetting();
                    input.readMessage(systemSetting);
                } else if (tag == 42) {
                    authentication = new Authentication();
                    input.readMessage(authentication);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * The camera's answer to the app's authentication request (packet type 1, id 1): the
     * authorisation the app keeps to talk to it again (field 1).
     */
    public static final class Authentication extends MessageNano {
        /**
         * Must not be null: writeTo and computeSerializedSize call isEmpty on it. An empty string
         * is not sent and reads back as "".
         */
        public String authInfo = "";

        public String getAuthInfo() {
            return authInfo;
        }

        public Authentication setAuthInfo(String value) {
            authInfo = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!authInfo.isEmpty()) {
                output.writeString(1, authInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!authInfo.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(1, authInfo);
            }
            return size;
        }

        @Override
        public Authentication mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    // Tag 10 is field 1 length-delimited; the string is read as UTF-8.
                    authInfo = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
