/*
 * Declares an empty interface annotated with meta.PackageMarker; it has no members.
 */
package retrofit2.converter.gson;

@meta.PackageMarker
interface d_2 {}
