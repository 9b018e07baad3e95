package com.google.android.gms.games;

/**
 * Stand-in for Play Games Services v2's AnnotatedData: a loaded value.
 */
public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
