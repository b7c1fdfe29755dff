/*
 * Member-less marker for classes, recorded in class files under CLASS retention but not available
 * through reflection at runtime.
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

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@MetaRetention(MetaRetentionKind.BINARY)
@MetaTarget(allowedTargets = {MetaTargetKind.CLASS})
public @interface BinaryClassMarker {}
