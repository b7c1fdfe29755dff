/*
 * Declares an opt-in marker for experimental API on types, members and constructors, and for
 * Kotlin also on properties, setters and type aliases. RequiresOptIn at WARNING level makes the
 * Kotlin compiler warn, not fail, when marked API is used without opting in.
 */
package mapbox.module;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

/**
 * CLASS retention keeps the marker in class files for compilers to check, but reflection cannot
 * read it at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.TYPEALIAS, AnnotationTarget.FIELD})
@RequiresOptIn(level = RequiresOptIn.Level.WARNING, message = "This API is experimental. It may be changed in the future without notice.")
public @interface Experimental {
}
