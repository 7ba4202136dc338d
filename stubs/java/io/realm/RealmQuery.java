package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query (Realm's native library runs on Android devices only): equality tests
 * on string fields, read by reflection. Matches come in the order the objects were stored.
 */
public class RealmQuery<E extends RealmObject> {

    /** One test: the field must (or must not) equal the value. */
    private static class Condition {
        String field;
        String value;
        boolean equal;
    }

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Condition> mConditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return addCondition(field, value, true);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return addCondition(field, value, false);
    }

    private RealmQuery<E> addCondition(String field, String value, boolean equal) {
        Condition condition = new Condition();
        condition.field = field;
        condition.value = value;
        condition.equal = equal;
        mConditions.add(condition);
        return this;
    }

    /** Live results: they run this query again after each commit. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, this);
    }

    public E findFirst() {
        List<E> matches = run();
        return matches.isEmpty() ? null : matches.get(0);
    }

    List<E> run() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : mRealm.table(mClass)) {
            if (matches(object)) {
                matches.add(mClass.cast(object));
            }
        }
        return matches;
    }

    private boolean matches(RealmObject object) {
        try {
            for (Condition condition : mConditions) {
                Field field = mClass.getDeclaredField(condition.field);
                field.setAccessible(true);
                if (condition.value.equals(field.get(object)) != condition.equal) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
