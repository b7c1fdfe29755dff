/*
 * Declares a public final class that has no members.
 */
package com.mibetro.midrive.app.mine.travel;

public final class TravelHelper {}
