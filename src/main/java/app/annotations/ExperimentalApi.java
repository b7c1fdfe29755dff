/*
 * Kotlin opt-in marker kept at runtime; using anything it marks without opting in is a compile
 * error.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;

@RequiresOptIn(message = "This feature is experimental and requires explicit opt-in")
@Retention(RetentionPolicy.RUNTIME)
public @interface ExperimentalApi {}
