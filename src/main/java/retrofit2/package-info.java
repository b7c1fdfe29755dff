/*
 * The package's nullness default: everything is non-null unless marked otherwise.
 */
@retrofit2.internal.EverythingIsNonNull
package retrofit2;
