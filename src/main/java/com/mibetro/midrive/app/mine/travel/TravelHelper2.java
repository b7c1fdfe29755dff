/*
 * Declares a final class with no declared fields or methods.
 */
package com.mibetro.midrive.app.mine.travel;

public final class TravelHelper2 {
}
