package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods for creating commonly used and generally useful {@link Pools.Pool}s.
 */
public final class FactoryPools {
  /**
   * One shared no-op resetter for every type; it never touches its argument.
   */
  private static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  /**
   * Pools built here get the no-op resetter, so instances are handed back out without being
   * cleared; maxSize goes to the backing pool.
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> build(int maxSize, @NonNull Factory<T> factory) {
    return build(new Pools.SynchronizedPool<T>(maxSize), factory);
  }

  /**
   * Returns a {@link java.util.List} pool implementation with a max pool size of 20.
   *
   * @param <T> The type of {@link java.util.List} to return.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> listPool() {
    return listPool(20);
  }

  /**
   * Returns a {@link java.util.List} pool implementation for the given max size.
   *
   * @param size The maximum number of {@link java.util.List}s to store in the pool.
   * @param <T> The type of {@link java.util.List} to return.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> listPool(int size) {
    // Each list is cleared when it is released, so a list taken from this pool starts empty.
    return build(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  @NonNull
  private static <T extends Poolable> Pools.Pool<T> build(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>emptyResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> build(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @NonNull
  private static <T> Resetter<T> emptyResetter() {
    // This unchecked cast holds for any T because EMPTY_RESETTER ignores the object.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  /**
   * An object whose {@link StateVerifier} is updated when it is taken from or returned to a pool.
   */
  public interface Poolable {
    /**
     * Returns the {@link StateVerifier} for this object.
     */
    @NonNull
    StateVerifier getStateVerifier();
  }

  /**
   * A {@link Pools.Pool} implementation with the Factory and
   * Resetter used to respectively create and reset instances of it's type in a pool.
   *
   * @param <T> The type of object held by this pool.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    FactoryPool(
        @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    /**
     * An empty backing pool is not an error: a fresh instance comes from the factory and is logged
     * only when verbose logging is on.
     */
    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Runs on every acquire, for new and reused instances alike, passing false to the state
      // verifier.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // Passes true to the state verifier before the resetter runs.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isReleased*/);
      }
      // The reset happens before the backing pool is asked to keep the instance, and the pool's
      // result is returned unchanged.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  /**
   * Allows complex objects to define how to reset themselves so that they can be re-used.
   *
   * @param <T> The type of object that can be reset.
   */
  public interface Resetter<T> {
    /**
     * Resets the given object.
     *
     * @param object the object to be reset.
     */
    void reset(@NonNull T object);
  }

  /**
   * Allows a class to define how to create new instances of some class T.
   *
   * @param <T> The type of object that will be created.
   */
  public interface Factory<T> {
    /**
     * Returns a new instance.
     */
    T create();
  }
}
