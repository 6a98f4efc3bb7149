package com.bumptech.glide.u.l;

/**
 * State holder of a pooled object: whether the object sits in its pool (recycled) or has been
 * handed out. The pools in {@link a} flag it on every acquire and release.
 */
public class c_2 {
    private volatile boolean recycled;

    void a(boolean recycled) {
        this.recycled = recycled;
    }
}
