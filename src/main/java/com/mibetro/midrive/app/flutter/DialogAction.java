/*
 * Enumerates two dialog button results, each tied to a lowercase string that getValue returns.
 * getEntries hands out an EnumEntries list built once from values() when the enum is initialized.
 */
package com.mibetro.midrive.app.flutter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations.NotNullValue;

public enum DialogAction {
    /**
     * 点击确认
     */
    CONFIRM("confirm"),
    /**
     * 点击取消
     */
    CANCEL("cancel");

    private static final EnumEntries<DialogAction> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNullValue
    private final String value;

    private DialogAction(String value) {
        this.value = value;
    }

    @NotNullValue
    public static EnumEntries<DialogAction> getEntries() {
        return ENTRIES;
    }

    @NotNullValue
    public final String getValue() {
        return value;
    }
}
