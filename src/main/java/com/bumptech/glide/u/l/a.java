package com.bumptech.glide.u.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Factories for pools that create instances on demand and reset them when they are released. */
public final class a {
    /**
     * One stateless no-op resetter serves every element type through the unchecked cast in a().
     */
    private static final g_2<Object> a =
            new g_2<Object>() {
                @Override
                public void a(Object object) {
                    // Do nothing.
                }
            };

    /** Pool of the given size whose missing instances are created by the given factory. */
    public static <T extends f_2> Pools.Pool<T> a(int size, d_2<T> factory) {
        // Objects released into this pool keep their state, because the no-op resetter is used.
        return a(new Pools.SynchronizedPool<>(size), factory);
    }

    /** Pool that keeps up to 20 lists. */
    public static <T> Pools.Pool<List<T>> b() {
        return a(20);
    }

    /** Pool that creates empty lists and clears lists when they are returned. */
    public static <T> Pools.Pool<List<T>> a(int size) {
        // Every list handed out is empty: new lists start empty, and returned lists are cleared
        // before they go back.
        return a(
                new Pools.SynchronizedPool<>(size),
                new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                },
                new g_2<List<T>>() {
                    @Override
                    public void a(List<T> object) {
                        object.clear();
                    }
                });
    }

    private static <T extends f_2> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory) {
        return a(pool, factory, a());
    }

    private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    /** Resetter that leaves released objects unchanged. */
    @SuppressWarnings("unchecked")
    private static <T> g_2<T> a() {
        return (g_2<T>) a;
    }

    /**
     * Creates new objects for the pool.
     *
     * @param <T> The type of object that will be created.
     */
    public interface d_2<T> {
        T a();
    }

    /**
     * Cleans objects before they are put back into the pool.
     *
     * @param <T> The type of object that must be reset.
     */
    public interface g_2<T> {
        void a(T object);
    }

    /** Pooled object whose state holder is flagged when it is taken from or returned to a pool. */
    public interface f_2 {
        c_2 c();
    }

    private static final class e_2<T> implements Pools.Pool<T> {

        private final Pools.Pool<T> c;
        private final d_2<T> a;
        private final g_2<T> b;

        e_2(Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }

        @Override
        public T acquire() {
            // A null from the backing pool means it had nothing stored, so the factory builds a
            // fresh instance.
            T result = c.acquire();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Taking an object out flags its holder false, and releasing it flags it true, so the
            // flag tells whether the object sits in the pool.
            if (result instanceof f_2) {
                ((f_2) result).c().a(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof f_2) {
                ((f_2) instance).c().a(true);
            }
            // The reset runs before the instance is offered to the backing pool, whatever that
            // pool answers; its boolean is passed straight back.
            b.a(instance);
            return c.release(instance);
        }
    }
}
