package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Realm's change set (Realm's native library runs on Android devices only): what one
 * update did to live results. Deletions are indexed in the old contents, insertions and changes in
 * the new ones.
 */
public class OrderedCollectionChangeSet {

    /** A run of adjacent indexes. */
    public static class Range {
        public final int startIndex;
        public final int length;

        Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    private final Range[] mDeletions, mInsertions, mChanges;

    /**
     * Compares two contents of the same results by object identity. An object that stays but is
     * out of order against the ones kept before it has moved: it counts as deleted and inserted.
     * An object that stays in place is changed when it is in the changed set.
     */
    OrderedCollectionChangeSet(List<?> oldItems, List<?> newItems, Set<?> changed) {
        List<Integer> deletions = new ArrayList<>(), insertions = new ArrayList<>(), changes = new ArrayList<>();
        boolean[] kept = new boolean[newItems.size()];
        int lastKept = -1;
        for (int i = 0; i < oldItems.size(); i++) {
            int newIndex = newItems.indexOf(oldItems.get(i));
            if (newIndex > lastKept) {
                kept[newIndex] = true;
                lastKept = newIndex;
            } else {
                deletions.add(i);
            }
        }
        for (int i = 0; i < newItems.size(); i++) {
            if (!kept[i]) {
                insertions.add(i);
            } else if (changed.contains(newItems.get(i))) {
                changes.add(i);
            }
        }
        mDeletions = toRanges(deletions);
        mInsertions = toRanges(insertions);
        mChanges = toRanges(changes);
    }

    private static Range[] toRanges(List<Integer> indexes) {
        List<Range> ranges = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= indexes.size(); i++) {
            // A run ends at the last index or where the next one is not adjacent
            if (i == indexes.size() || indexes.get(i) != indexes.get(i - 1) + 1) {
                ranges.add(new Range(indexes.get(start), i - start));
                start = i;
            }
        }
        return ranges.toArray(new Range[0]);
    }

    boolean isEmpty() {
        return mDeletions.length + mInsertions.length + mChanges.length == 0;
    }

    public Range[] getDeletionRanges() {
        return mDeletions;
    }

    public Range[] getInsertionRanges() {
        return mInsertions;
    }

    public Range[] getChangeRanges() {
        return mChanges;
    }
}
