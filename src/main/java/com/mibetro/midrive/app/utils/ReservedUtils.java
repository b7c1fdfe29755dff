package com.mibetro.midrive.app.utils;

/**
 * 预留备用
 */
public final class ReservedUtils {
}
