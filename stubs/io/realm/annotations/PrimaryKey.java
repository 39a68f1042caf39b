// Stand-in for the Realm database (whose engine is Android-native and cannot load here): marks a model's primary key field.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field that identifies a stored object: copyToRealmOrUpdate replaces the stored object with
 * the same value instead of adding another. Kept at run time so the store can read it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
