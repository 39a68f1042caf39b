// Stand-in for the Realm database (whose engine is Android-native and cannot load here): sort order of query results.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
