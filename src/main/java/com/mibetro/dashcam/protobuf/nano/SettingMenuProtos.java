/*
 * Models the settings-menu payload that DashcamPacket carries in field 3, as nested protobuf-nano
 * messages. SettingMenu holds a MenuGetRequest naming an entry by mid, and/or a MenuSetRequest
 * wrapping a Menu of mid and string value. A parent writes each child with writeMessage, which
 * puts the child's computed size in front of it. So writeTo and computeSerializedSize must agree
 * at every level, or the bytes after a child are framed wrongly. Parsing runs the other way: each
 * mergeFrom reads tags until the end of its length-limited slice and creates a fresh child for
 * each nested field it meets.
 */
package com.mibetro.dashcam.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The camera's settings menu over BLE (protobuf-nano): a get request (field 1) or a set request
 * (field 2); a menu entry is its id (field 1) and value (field 2).
 */
public final class SettingMenuProtos {
    private SettingMenuProtos() {
    }

    /**
     * Nothing makes menuGet and menuSet exclusive; if both are set, both are written, the get
     * request first.
     */
    public static final class SettingMenu extends MessageNano {
        public MenuGetRequest menuGet;
        public MenuSetRequest menuSet;

        public SettingMenu setMenuGet(MenuGetRequest value) {
            menuGet = value;
            return this;
        }

        public SettingMenu setMenuSet(MenuSetRequest value) {
            menuSet = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (menuGet != null) {
                output.writeMessage(1, menuGet);
            }
            if (menuSet != null) {
                output.writeMessage(2, menuSet);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For example, a Menu with mid 1 and value "on" is 2 + (1 + 1 + 2) = 6 bytes.
            // MenuSetRequest adds a tag byte and a length byte, giving 8. SettingMenu adds two
            // more as field 2, giving 10.
            int size = super.computeSerializedSize();
            if (menuGet != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, menuGet);
            }
            if (menuSet != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, menuSet);
            }
            return size;
        }

        @Override
        public SettingMenu mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    // A fresh instance each time, so if the field repeats, the last one wins.
                    menuGet = new MenuGetRequest();
                    input.readMessage(menuGet);
                } else if (tag == 18) {
                    menuSet = new MenuSetRequest();
                    input.readMessage(menuSet);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static final class MenuGetRequest extends MessageNano {
            /**
             * Entry id; 0 is not sent, so asking for entry 0 looks the same as asking for none.
             */
            public int mid;

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (mid != 0) {
                    output.writeInt32(1, mid);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (mid != 0) {
                    // An int32 costs a tag byte plus its varint: mid 5 takes 2 bytes and mid 300
                    // takes 3. A negative mid is sign-extended to a 10-byte varint, 11 in all.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, mid);
                }
                return size;
            }

            @Override
            public MenuGetRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        mid = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static final class MenuSetRequest extends MessageNano {
            /**
             * When null, the request encodes to zero bytes and its parent still writes its tag and
             * a length of 0.
             */
            public Menu menu;

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (menu != null) {
                    output.writeMessage(1, menu);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (menu != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, menu);
                }
                return size;
            }

            @Override
            public MenuSetRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 10) {
                        // readMessage limits reading to the prefixed length, so Menu's loop sees
                        // tag 0 at the end of its slice, not at the end of the packet.
                        menu = new Menu();
                        input.readMessage(menu);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static final class Menu extends MessageNano {
            public int mid;
            /**
             * Must not be null, since writeTo calls isEmpty on it. An empty value is not sent, so
             * setting an entry to "" arrives as the default "".
             */
            public String value = "";

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (mid != 0) {
                    output.writeInt32(1, mid);
                }
                if (!value.isEmpty()) {
                    output.writeString(2, value);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (mid != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, mid);
                }
                if (!value.isEmpty()) {
                    // The size counts UTF-8 bytes, not chars: "é" adds 2 bytes of data after the
                    // length byte.
                    size += CodedOutputByteBufferNano.computeStringSize(2, value);
                }
                return size;
            }

            @Override
            public Menu mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        // Tag 8 is field 1 as a varint and tag 18 is field 2 length-delimited.
                        // Fields may come in any order, and a later one overwrites an earlier one.
                        mid = input.readInt32();
                    } else if (tag == 18) {
                        value = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }
    }
}
