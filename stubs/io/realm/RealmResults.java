// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the stored objects a query found.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A fixed list of the stored instances that matched, in store order unless sorted. It does not
 * follow later changes (so looping over it while changing the objects visits each one once);
 * run the query again for fresh results.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<E> mObjects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        mRealm = realm;
        mClass = clazz;
        mObjects = objects;
    }

    @Override
    public E get(int location) {
        return mObjects.get(location);
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    /**
     * Largest value of the field (Long for integer fields, Double otherwise), or null when the
     * results are empty.
     */
    public Number max(String fieldName) {
        return RealmStore.max(mObjects, RealmStore.numericField(mClass, fieldName));
    }

    /**
     * New results holding the same objects ordered by the field (stable for equal values).
     */
    public RealmResults<E> sort(String fieldName, final Sort sortOrder) {
        final Field field = RealmStore.field(mClass, fieldName);
        List<E> sorted = new ArrayList<>(mObjects);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int result = RealmStore.compare(RealmStore.read(a, field), RealmStore.read(b, field));
                return sortOrder == Sort.DESCENDING ? -result : result;
            }
        });
        return new RealmResults<>(mRealm, mClass, sorted);
    }

    /**
     * Deletes these objects from the Realm (inside a transaction) and empties the results.
     * Returns whether there was anything to delete.
     */
    public boolean deleteAllFromRealm() {
        mRealm.checkOpen();
        mRealm.checkInTransaction();
        if (mObjects.isEmpty()) {
            return false;
        }
        RealmStore store = mRealm.getStore();
        for (E object : mObjects) {
            store.delete(object);
        }
        mObjects.clear();
        return true;
    }
}
