// Stand-in for the Realm database (whose engine is Android-native and cannot load here): a model's list of linked objects.
package io.realm;

import java.util.ArrayList;

/**
 * A plain list. A new one is unmanaged; copying its owner into the Realm copies the elements too,
 * and the stored owner gets a list of the stored elements.
 */
public class RealmList<E> extends ArrayList<E> {
    /**
     * Sum of a numeric field over the elements: Long for integer fields, Double otherwise; 0 when
     * the list is empty.
     */
    public Number sum(String fieldName) {
        if (isEmpty()) {
            return 0L;
        }
        return RealmStore.sum(this, RealmStore.numericField(get(0).getClass(), fieldName));
    }
}
