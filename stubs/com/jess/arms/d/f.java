// Stands in for MVPArms' Preconditions.checkNotNull.
package com.jess.arms.d;

public final class f {
  private f() {
  }

  public static <T> T a(T reference) {
    if (reference == null) throw new NullPointerException();
    return reference;
  }
}
