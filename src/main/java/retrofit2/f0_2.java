/*
 * Declares an empty interface annotated with retrofit2.internal.EverythingIsNonNull; it has no members.
 */
package retrofit2;

@retrofit2.internal.EverythingIsNonNull
interface f0_2 {}
