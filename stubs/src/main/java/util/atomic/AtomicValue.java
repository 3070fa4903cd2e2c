// Stand-in for the util.atomic helper (unknown, probably in-house; no registry serves it): only the members the app calls.

package util.atomic;

/** A value that is read and swapped atomically. */
public interface AtomicValue<T> {
    T get();

    /** Sets the new value and returns the old one, in one atomic step. */
    T getAndSet(T newValue);
}
