package io.realm;

/**
 * Stand-in for Realm's base class of stored models (Realm's native library runs on Android devices
 * only). Stored objects are plain Java objects shared by every query of their Realm, so a change
 * made to one is seen through all results holding it.
 */
public abstract class RealmObject {
}
