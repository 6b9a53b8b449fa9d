/*
 * WeakReference subtype whose get() reads its own strong field, so the value survives garbage
 * collection until clear() is called. Both enqueue methods return false and never queue the
 * reference.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import java.lang.ref.WeakReference;

final class StrongWeakReference<T> extends WeakReference<T> {

    private T value;

    public StrongWeakReference(T referent) {
        super(referent);
        this.value = referent;
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final boolean enqueue() {
        return false;
    }

    @Override
    public final boolean isEnqueued() {
        return false;
    }

    @Override
    public final void clear() {
        value = null;
    }
}
