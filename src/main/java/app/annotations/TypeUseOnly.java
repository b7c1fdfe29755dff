/*
 * Source-retained type-use marker with no members; because it is itself marked ExperimentalApi,
 * Kotlin code using it must opt in.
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

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE_USE)
@MetaRetention(MetaRetentionKind.SOURCE)
@MetaTarget(allowedTargets = {MetaTargetKind.TYPE})
@ExperimentalApi
public @interface TypeUseOnly {}
