/*
 * Holds two required classes and an optional third as one composite key, with equality and hash
 * both taken over all three. The set method lets one instance be refilled and reused instead of
 * building a new key each time.
 */
package com.bumptech.glide.util;

import androidx.annotation.NonNull;

public class MultiClassKey {

  private Class<?> first;
  private Class<?> second;
  private Class<?> third;

  public MultiClassKey() {
  }

  public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, Class<?> third) {
    set(first, second, third);
  }

  /**
   * Overwrites all three fields, so a reused key keeps nothing from its earlier contents.
   */
  public void set(@NonNull Class<?> first, @NonNull Class<?> second, Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || MultiClassKey.class != o.getClass()) {
      return false;
    }

    MultiClassKey that = (MultiClassKey) o;

    if (!first.equals(that.first)) {
      return false;
    }
    if (!second.equals(that.second)) {
      return false;
    }

    if (!Util.bothNullOrEqual(third, that.third)) {
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = first.hashCode();
    result = 31 * result + second.hashCode();

    // A null third hashes as 0, which matches equals, where two null thirds compare equal through
    // Util.bothNullOrEqual.
    result = 31 * result + (third != null ? third.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
  }
}
