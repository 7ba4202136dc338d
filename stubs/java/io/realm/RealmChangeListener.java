package io.realm;

/**
 * Stand-in for Realm's listener (Realm's native library runs on Android devices only): told on
 * the main looper after each commit.
 */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
