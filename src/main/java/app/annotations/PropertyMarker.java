/*
 * Source-retained marker whose empty Java target list allows no Java element; the meta target
 * permits properties only.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.MetaRetention;
import meta.MetaRetentionKind;
import meta.MetaTarget;
import meta.MetaTargetKind;

@Retention(RetentionPolicy.SOURCE)
@Target({})
@MetaRetention(MetaRetentionKind.SOURCE)
@MetaTarget(allowedTargets = {MetaTargetKind.PROPERTY})
public @interface PropertyMarker {}
