/*
 * Declares an empty interface annotated with retrofit2.internal.EverythingIsNonNull; it has no members.
 */
package retrofit2.converter.scalars;

@retrofit2.internal.EverythingIsNonNull
interface d_2 {}
