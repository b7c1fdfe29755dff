/*
 * Member-less type-use marker with SOURCE retention, so the compiler discards it and it never
 * reaches class files.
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

@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.SOURCE)
@MetaRetention(MetaRetentionKind.SOURCE)
@MetaTarget(allowedTargets = {MetaTargetKind.TYPE})
public @interface SourceTypeMarker {}
