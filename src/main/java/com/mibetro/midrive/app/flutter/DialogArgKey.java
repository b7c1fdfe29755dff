/*
 * Lists the argument keys a dialog can take, each constant carrying the string key that getValue
 * returns, and getEntries returns a list built once from values(). Constant names and strings do
 * not always match: RIGHT_BUTTON_TEXT_COLOR maps to rightBtnTextColor and SHOW_CLOSE_ICON maps to
 * showClose. Lookups by string must therefore compare against getValue, not name().
 */
package com.mibetro.midrive.app.flutter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations.NotNullValue;

public enum DialogArgKey {
    /** 弹框标题 */
    TITLE("title"),

    /** 弹框主体文字 */
    MESSAGE("message"),

    /** 弹框副标题文字 */
    SUBTITLE("subtitle"),

    /** 弹框副标题文字颜色 */
    SUBTITLE_COLOR("subtitleColor"),

    /** 弹框左侧按钮文案 */
    LEFT_BTN_MSG("leftBtnMsg"),

    /** 弹框右侧按钮文案 */
    RIGHT_BTN_MSG("rightBtnMsg"),

    /** 弹框右侧按钮文案颜色 */
    RIGHT_BUTTON_TEXT_COLOR("rightBtnTextColor"),

    /** 是否可取消 */
    CANCELABLE("cancelable"),

    /** 点击弹框外部边框是否可取消 */
    canceledOntouchOutside("canceledOnTouchOutside"),

    /** 是否单按钮弹框 */
    SINGLE_BTN("singleBtn"),

    /** 单按钮文案 */
    SINGLE_BTN_TEXT("singleBtnText"),

    /** 弹框关闭按钮 */
    SHOW_CLOSE_ICON("showClose"),

    ;

    private static final EnumEntries<DialogArgKey> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNullValue
    private final String value;

    private DialogArgKey(String value){
        this.value = value;
    }

    @NotNullValue
    public static EnumEntries<DialogArgKey> getEntries() {
        return ENTRIES;
    }

    @NotNullValue
    public final String getValue() {
        return value;
    }
}
