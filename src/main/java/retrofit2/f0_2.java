/*
 * Declares an empty interface annotated with meta.PackageMarker; it has no members.
 */
package retrofit2;

@meta.PackageMarker
interface f0_2 {}
