package io.realm;

/**
 * Stand-in for Realm's collection listener (Realm's native library runs on Android devices only):
 * told on the main looper with what a commit changed in the collection.
 */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
