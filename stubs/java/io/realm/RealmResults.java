package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Realm's live results (Realm's native library runs on Android devices only): a
 * read-only list that runs its query again when its Realm delivers a commit on the main looper,
 * then tells its listeners what changed (only when something did).
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm mRealm;
    private final RealmQuery<E> mQuery;
    private List<E> mItems;
    private OrderedCollectionChangeSet mChangeSet;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> mListeners = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query) {
        mRealm = realm;
        mQuery = query;
        mItems = query.run();
        realm.addResults(this);
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        mListeners.add(listener);
    }

    public void removeAllChangeListeners() {
        mListeners.clear();
    }

    /** Deletes the objects from the Realm; call it inside a transaction. */
    public void deleteAllFromRealm() {
        mRealm.delete(mItems);
    }

    /** Runs the query again and keeps the change set for notifyListeners. */
    void update(Set<RealmObject> changed) {
        List<E> items = mQuery.run();
        mChangeSet = new OrderedCollectionChangeSet(mItems, items, changed);
        mItems = items;
    }

    void notifyListeners() {
        if (mChangeSet.isEmpty()) {
            return;
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : new ArrayList<>(mListeners)) {
            listener.onChange(this, mChangeSet);
        }
    }
}
