// Stand-in for the Realm database (whose engine is Android-native and cannot load here): a query over one model class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are joined with AND and name the model's Java fields literally (RunRecord's sync
 * flag is "isSync", ECGRecord's is "sync"); an unknown name throws IllegalArgumentException.
 * Results are taken from the stored instances when findAll/findFirst runs.
 */
public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Condition> mConditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqual(fieldName, value);
    }

    /**
     * Both ends included.
     */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        final Field field = RealmStore.numericField(mClass, fieldName);
        mConditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object value = RealmStore.read(object, field);
                return value != null && RealmStore.compare(value, from) >= 0 && RealmStore.compare(value, to) <= 0;
            }
        });
        return this;
    }

    public RealmResults<E> findAll() {
        mRealm.checkOpen();
        List<E> found = new ArrayList<>();
        for (E object : mRealm.getStore().snapshot(mClass)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(mRealm, mClass, found);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }

    /**
     * The first stored match, or null.
     */
    public E findFirst() {
        mRealm.checkOpen();
        for (E object : mRealm.getStore().snapshot(mClass)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private RealmQuery<E> addEqual(String fieldName, final Object value) {
        final Field field = RealmStore.field(mClass, fieldName);
        mConditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return RealmStore.equal(RealmStore.read(object, field), value);
            }
        });
        return this;
    }

    private boolean matches(Object object) {
        for (Condition condition : mConditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }
}
