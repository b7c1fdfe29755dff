package api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that a callback source calls back.
 */
@Documented
@Target(ElementType.METHOD)
public @interface CallbackApi {
}
