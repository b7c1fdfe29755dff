/*
 * Holds one shared INSTANCE; the private constructor prevents any other instance.
 */
package app.annotations;

import nullability.ExposedValue;

public final class Singleton {
  @ExposedValue
  public static final Singleton INSTANCE = new Singleton();

  private Singleton() {}
}
