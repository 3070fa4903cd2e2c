// Stand-in for the util.atomic helper (unknown, probably in-house; no registry serves it): only the members the app calls.

package util.atomic;

import java.util.concurrent.atomic.AtomicReference;

/** Factory of AtomicValue, backed by an AtomicReference. */
public final class AtomicValues {
    private AtomicValues() {
    }

    public static <T> AtomicValue<T> of(T initialValue) {
        AtomicReference<T> ref = new AtomicReference<>(initialValue);
        return new AtomicValue<T>() {
            @Override
            public T get() {
                return ref.get();
            }

            @Override
            public T getAndSet(T newValue) {
                return ref.getAndSet(newValue);
            }
        };
    }
}
