/*
 * Declares an empty interface annotated with retrofit2.internal.EverythingIsNonNull; it has no members.
 */
package retrofit2.adapter.rxjava2;

@retrofit2.internal.EverythingIsNonNull
interface i_2 {}
