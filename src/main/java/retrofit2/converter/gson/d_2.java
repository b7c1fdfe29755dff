/*
 * Declares an empty interface annotated with retrofit2.internal.EverythingIsNonNull; it has no members.
 */
package retrofit2.converter.gson;

@retrofit2.internal.EverythingIsNonNull
interface d_2 {}
