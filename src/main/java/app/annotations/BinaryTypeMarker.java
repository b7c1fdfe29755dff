/*
 * Member-less type-use marker with CLASS retention: written to class files, not visible through
 * reflection at runtime.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.MetaRetention;
import meta.MetaRetentionKind;
import meta.MetaTarget;
import meta.MetaTargetKind;

@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.CLASS)
@MetaRetention(MetaRetentionKind.BINARY)
@MetaTarget(allowedTargets = {MetaTargetKind.TYPE})
public @interface BinaryTypeMarker {}
