// Stand-in for the Realm mobile database (io.realm, the 2.x/3.x API this app calls), which no registry here
// serves and whose native library does not load on a JVM: a small in-memory object store, one per app.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static Realm defaultRealm;
    private static int openInstances;

    /** One table a model class: stored (managed) objects by primary key. */
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Sets up the app's default Realm: a new, empty store. */
    public static synchronized void init(Context context) {
        // Every call wipes all data, whereas the real Realm.init only sets up the library and
        // keeps what is on disk.
        defaultRealm = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultRealm == null) throw new IllegalStateException("Call Realm.init(Context) first");
        openInstances++;
        return defaultRealm;
    }

    /** Gives back an instance from getDefaultInstance; the store itself lives as long as the app. */
    public void close() {
        synchronized (Realm.class) {
            // Only lowers the count; the store stays usable even at zero, whereas a real Realm
            // closed down to zero throws on further use.
            openInstances--;
        }
    }

    /** Instances got from getDefaultInstance and not yet closed. */
    public static synchronized int getGlobalInstanceCount() {
        return openInstances;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Empty, like commitTransaction: writes here need no open transaction, whereas the real Realm
     * throws IllegalStateException for writes outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public synchronized void executeTransaction(Transaction transaction) {
        // No rollback: changes made before an exception stay in the store, unlike the real
        // executeTransaction, which cancels the transaction.
        transaction.execute(this);
    }

    /** Inserts or replaces by primary key; the stored object is returned and is what queries find. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Map<Object, RealmObject> table = table(object.getClass());
        Object key = read(primaryKey(object.getClass()), object);
        E stored = (E) table.get(key);
        if (stored == null) {
            stored = (E) newInstance(object.getClass());
            table.put(key, stored);
        }
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) value = copyToRealmOrUpdate((RealmObject) value);
            else if (value instanceof Date) value = new Date(((Date) value).getTime());
            else if (value instanceof List || (value == null && field.getType() == RealmList.class)) {
                List<Object> items = new ArrayList<>();
                if (value != null) for (Object item : (List<?>) value)
                    items.add(item instanceof RealmObject ? copyToRealmOrUpdate((RealmObject) item) : item);
                // A managed object keeps its list, and its lists are never null.
                RealmList<Object> list = (RealmList<Object>) read(field, stored);
                if (list == null) list = new RealmList<>();
                list.clear();
                list.addAll(items);
                value = list;
            }
            write(field, stored, value);
        }
        return stored;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyToRealmOrUpdate(object));
        return result;
    }

    /** A detached deep copy: changes to it stay out of the store. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> E copyFromRealm(E object) {
        // Any object is copied, managed or not, whereas the real copyFromRealm rejects unmanaged
        // objects with IllegalArgumentException.
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        E copy = (E) newInstance(object.getClass());
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) value = copyFromRealm((RealmObject) value);
            else if (value instanceof Date) value = new Date(((Date) value).getTime());
            else if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value)
                    list.add(item instanceof RealmObject ? copyFromRealm((RealmObject) item) : item);
                value = list;
            }
            write(field, copy, value);
        }
        return copy;
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyFromRealm(object));
        return result;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        return new ArrayList<>((java.util.Collection<E>) table(clazz).values());
    }

    synchronized void delete(Iterable<? extends RealmObject> objects) {
        for (RealmObject object : objects)
            table(object.getClass()).remove(read(primaryKey(object.getClass()), object));
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> table = tables.get(clazz);
        if (table == null) tables.put(clazz, table = new LinkedHashMap<>());
        return table;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields())
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    result.add(field);
                }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) if (field.getName().equals(name)) return field;
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
