package com.common;

/**
 * Creates the value on first access; access is synchronized.
 */
public abstract class LazyValue<T> {
    private T value;

    public final T getValue() {
        synchronized(this) {
            // A null result from create() is not cached, so create() runs again on the next call.
            if (value == null)
                value = create();
            return value;
        }
    }

    protected abstract T create();
}
