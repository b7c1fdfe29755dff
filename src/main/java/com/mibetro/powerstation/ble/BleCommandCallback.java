package com.mibetro.powerstation.ble;

import com.mibetro.powerstation.protobuf.nano.CommandProtos;

/**
 * The answer to one command sent on a power station's command queue, matched to it by the
 * command's id.
 */
public abstract class BleCommandCallback {
    private final int commandType;
    private final int commandId;

    public BleCommandCallback(int commandType, int commandId) {
        this.commandType = commandType;
        this.commandId = commandId;
    }

    public int getCommandType() {
        return commandType;
    }

    public int getCommandId() {
        return commandId;
    }

    /**
     * The command was not answered: errCode -1 when the write failed or no answer came in time,
     * -2 when the link dropped.
     */
    public abstract void onFailure(int errCode, CommandProtos.CommandFrame command);

    public abstract void onResponse(CommandProtos.CommandFrame response);
}
