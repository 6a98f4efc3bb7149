/*
 * Holds one volatile recycled flag, settable only from this package, so a write made on one thread
 * is seen by the others.
 */
package com.bumptech.glide.u.l;

/**
 * State holder of a pooled object: whether the object sits in its pool (recycled) or has been
 * handed out. The pools in {@link FactoryPools} flag it on every acquire and release.
 */
public class StateVerifier {
    private volatile boolean recycled;

    void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
