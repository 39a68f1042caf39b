// Stand-in for the Realm database (whose engine is Android-native and cannot load here): base class of the stored models.
package io.realm;

/**
 * An object is managed while {@link #store} points at the store that holds it: query results
 * hand out these stored instances. Objects made with {@code new} (or deserialized) are unmanaged
 * until copied in with {@link Realm#copyToRealmOrUpdate}. The field is transient so that models
 * which are Serializable carry only their own fields.
 */
public abstract class RealmObject {
    transient RealmStore store;
}
