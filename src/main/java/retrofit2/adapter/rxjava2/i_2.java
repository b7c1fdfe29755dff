/*
 * Declares an empty interface annotated with meta.PackageMarker; it has no members.
 */
package retrofit2.adapter.rxjava2;

@meta.PackageMarker
interface i_2 {}
