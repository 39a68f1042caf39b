// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the in-memory object store behind one Realm file.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per Realm path: a table of stored instances per model class, in insertion order, and
 * an index of the classes that have a {@link PrimaryKey}. Table access is synchronized on the
 * store; {@link #writeLock} lets one transaction write at a time, as Realm does.
 * Fields are read by name through reflection: a model's own non-static, non-transient fields and
 * those of its superclasses below RealmObject.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Object NULL_KEY = new Object();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
    private final Map<Class<?>, Map<Object, RealmObject>> mKeys = new HashMap<>();

    private RealmStore() {
    }

    static synchronized RealmStore forPath(String path) {
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore();
            STORES.put(path, store);
        }
        return store;
    }

    /**
     * The stored instances of a class at this moment, in insertion order.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        return table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
    }

    /**
     * Stores a copy of the object, or updates the stored object with the same primary key, and
     * returns the stored instance. Linked objects and lists are copied the same way, so a list of
     * new objects ends up as a list of stored ones. An object this store already holds is kept as
     * it is (its changes are already stored), only its unmanaged links are copied in.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyOrUpdate(E object) {
        if (primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getName());
        }
        return (E) copy(object, new IdentityHashMap<Object, RealmObject>());
    }

    synchronized void delete(RealmObject object) {
        if (object.store != this) {
            return;
        }
        Class<?> clazz = object.getClass();
        List<RealmObject> table = mTables.get(clazz);
        for (int i = 0; table != null && i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        Field pk = primaryKey(clazz);
        if (pk != null) {
            Map<Object, RealmObject> keys = mKeys.get(clazz);
            Object key = keyOf(read(object, pk));
            if (keys != null && keys.get(key) == object) {
                keys.remove(key);
            }
        }
        object.store = null;
    }

    private RealmObject copy(RealmObject source, IdentityHashMap<Object, RealmObject> copied) {
        RealmObject target = copied.get(source);
        if (target != null) {
            return target;
        }
        Class<? extends RealmObject> clazz = source.getClass();
        Field pk = primaryKey(clazz);
        if (source.store == this) {
            target = source;
        } else {
            if (pk != null) {
                target = findByKey(clazz, pk, read(source, pk));
            }
            if (target == null) {
                target = newInstance(clazz);
                target.store = this;
                table(clazz).add(target);
                if (pk != null) {
                    keys(clazz).put(keyOf(read(source, pk)), target);
                }
            }
        }
        copied.put(source, target);
        for (Field field : fields(clazz)) {
            Object value = read(source, field);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, copied);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                value = copyList((RealmList<?>) value, target == source, copied);
            }
            write(target, field, value);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private RealmList<?> copyList(RealmList<?> source, boolean inPlace, IdentityHashMap<Object, RealmObject> copied) {
        // A stored object's list is never null, as with Realm's managed lists.
        RealmList<Object> list = inPlace && source != null ? (RealmList<Object>) source : new RealmList<>();
        if (source == null) {
            return list;
        }
        for (int i = 0; i < source.size(); i++) {
            Object element = source.get(i);
            if (element instanceof RealmObject) {
                element = copy((RealmObject) element, copied);
            }
            if (inPlace) {
                list.set(i, element);
            } else {
                list.add(element);
            }
        }
        return list;
    }

    private RealmObject findByKey(Class<?> clazz, Field pk, Object value) {
        Map<Object, RealmObject> keys = keys(clazz);
        Object key = keyOf(value);
        RealmObject found = keys.get(key);
        // A stored key changed through a setter no longer identifies its object.
        if (found != null && !equal(read(found, pk), value)) {
            keys.remove(key);
            found = null;
        }
        return found;
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    private Map<Object, RealmObject> keys(Class<?> clazz) {
        Map<Object, RealmObject> keys = mKeys.get(clazz);
        if (keys == null) {
            keys = new HashMap<>();
            mKeys.put(clazz, keys);
        }
        return keys;
    }

    private static Object keyOf(Object value) {
        if (value == null) {
            return NULL_KEY;
        }
        return isIntegral(value.getClass()) ? (Object) ((Number) value).longValue() : value;
    }

    private static RealmObject newInstance(Class<? extends RealmObject> clazz) {
        try {
            Constructor<? extends RealmObject> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A Realm model needs a no-argument constructor: " + clazz.getName(), e);
        }
    }

    // ---- reflection helpers shared by queries, results and lists ----

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    /**
     * The field with this literal Java name, or IllegalArgumentException as Realm gives for an
     * unknown field.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in class " + clazz.getSimpleName() + ".");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isIntegral(Class<?> type) {
        return type == long.class || type == int.class || type == short.class || type == byte.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Byte.class;
    }

    static boolean isFloating(Class<?> type) {
        return type == double.class || type == float.class || type == Double.class || type == Float.class;
    }

    /**
     * Field equality as a query sees it: numbers by value whatever their boxed type.
     */
    static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    /**
     * Orders field values; null comes first.
     */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a.getClass()) && isIntegral(b.getClass())) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static Field numericField(Class<?> clazz, String name) {
        Field field = field(clazz, name);
        if (!isIntegral(field.getType()) && !isFloating(field.getType())) {
            throw new IllegalArgumentException("Field '" + name + "' is not a number.");
        }
        return field;
    }

    /**
     * Largest value of a numeric field (Long for integer fields, Double otherwise), or null when
     * there are no values.
     */
    static Number max(Iterable<?> objects, Field field) {
        Object max = null;
        for (Object object : objects) {
            Object value = read(object, field);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return isIntegral(field.getType()) ? (Number) ((Number) max).longValue() : (Number) ((Number) max).doubleValue();
    }

    /**
     * Sum of a numeric field: Long for integer fields, Double otherwise.
     */
    static Number sum(Iterable<?> objects, Field field) {
        long longSum = 0;
        double doubleSum = 0;
        for (Object object : objects) {
            Object value = read(object, field);
            if (value != null) {
                longSum += ((Number) value).longValue();
                doubleSum += ((Number) value).doubleValue();
            }
        }
        return isIntegral(field.getType()) ? (Number) longSum : (Number) doubleSum;
    }
}
