package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's list field type (Realm's native library runs on Android devices only). The
 * objects in a list are stored inside the object that owns the list.
 */
public class RealmList<E> extends ArrayList<E> {
}
