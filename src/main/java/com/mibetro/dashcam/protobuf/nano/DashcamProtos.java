package com.mibetro.dashcam.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One packet between the app and a camera over BLE (protobuf-nano): its type (field 1) and id
 * (field 2), and the settings menu (field 3) or system settings (field 4) it carries.
 */
public final class DashcamProtos {
    private DashcamProtos() {
    }

    public static final class DashcamPacket extends MessageNano {
        public int type;
        public int id;
        public SettingMenuProtos.SettingMenu settingMenu;
        public SystemSettingProtos.SystemSetting systemSetting;

        public static DashcamPacket parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DashcamPacket(), data);
        }

        public DashcamPacket setSettingMenu(SettingMenuProtos.SettingMenu value) {
            settingMenu = value;
            return this;
        }

        public DashcamPacket setSystemSetting(SystemSettingProtos.SystemSetting value) {
            systemSetting = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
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
            return size;
        }

        @Override
        public DashcamPacket mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    type = input.readInt32();
                } else if (tag == 16) {
                    id = input.readInt32();
                } else if (tag == 26) {
                    settingMenu = new SettingMenuProtos.SettingMenu();
                    input.readMessage(settingMenu);
                } else if (tag == 34) {
                    systemSetting = new SystemSettingProtos.SystemSetting();
                    input.readMessage(systemSetting);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
