/*
 * Wraps an androidx Pools.Pool in FactoryPool so that when the pool has nothing stored, acquire
 * asks a factory for a new object instead of returning empty. On release a resetter runs before
 * the object goes back to the underlying pool. Objects that implement Poolable have their
 * StateVerifier flagged on both acquire and release. threadSafe pairs a synchronized pool with the
 * no-op resetter; threadSafeList pairs one with a resetter that clears lists.
 */
package com.bumptech.glide.u.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Factories for pools that create instances on demand and reset them when they are released. */
public final class FactoryPools {
    /**
     * One stateless no-op resetter serves every element type through the unchecked cast in emptyResetter().
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /** Pool of the given size whose missing instances are created by the given factory. */
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        // Objects released into this pool keep their state, because the no-op resetter is used.
        return build(new Pools.SynchronizedPool<>(size), factory);
    }

    /** Pool that keeps up to 20 lists. */
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        // 20 is the most lists the pool keeps at rest. More can be handed out, because each miss
        // creates a new list.
        return threadSafeList(20);
    }

    /** Pool that creates empty lists and clears lists when they are returned. */
    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        // Every list handed out is empty: new lists start empty, and returned lists are cleared
        // before they go back.
        return build(
                new Pools.SynchronizedPool<>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * This overload is limited to Poolable types and is the one threadSafe goes through.
     */
    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /** Resetter that leaves released objects unchanged. */
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        // The cast is unchecked but holds for any T, because reset never touches its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * Creates new objects for the pool.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        /**
         * Called only when the backing pool has nothing stored to hand out.
         */
        T create();
    }

    /**
     * Cleans objects before they are put back into the pool.
     *
     * @param <T> The type of object that must be reset.
     */
    public interface Resetter<T> {
        /**
         * Called on every release, before the backing pool decides whether to keep the object, so
         * it runs even for objects the pool then drops.
         */
        void reset(T object);
    }

    /** Pooled object whose state holder is flagged when it is taken from or returned to a pool. */
    public interface Poolable {
        StateVerifier getVerifier();
    }

    /**
     * Leaves storage to pool and adds creation on a miss, the reset step and the verifier flags.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {

        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null from the backing pool means it had nothing stored, so the factory builds a
            // fresh instance.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The check means the class-name string is built only when verbose logging is
                // enabled for the "FactoryPools" tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Taking an object out flags its holder false, and releasing it flags it true, so the
            // flag tells whether the object sits in the pool.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set to true even when the backing pool then refuses the object.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            // The reset runs before the instance is offered to the backing pool, whatever that
            // pool answers; its boolean is passed straight back.
            resetter.reset(instance);
            // For example, a SynchronizedPool of size 20 that already holds 20 objects returns
            // false, and the just-reset instance is left for the garbage collector.
            return pool.release(instance);
        }
    }
}
