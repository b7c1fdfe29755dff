/*
 * Declares a javax.inject scope annotation retained at runtime and included in Javadoc.
 */
package di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FeatureScope {
}
