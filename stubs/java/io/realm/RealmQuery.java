// Stand-in for Realm's query (see Realm.java): filters and sorts the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Each equalTo, greaterThan or lessThan call adds one field and one condition to two parallel
 * lists. findAll then tests every object that realm.all gives for the class against these
 * conditions in order, and stops at the first one that fails. The results are a new list filled
 * once, so unlike Realm's live results they do not update when stored objects change. findFirst,
 * findAllSorted, max and maximumDate all build on findAll.
 */
public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean holds(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(Realm.field(clazz, fieldName));
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final Object expected) {
        return add(fieldName, new Condition() {
            @Override
            public boolean holds(Object value) {
                if (value instanceof Number && expected instanceof Number)
                    return ((Number) value).doubleValue() == ((Number) expected).doubleValue();
                return value == null ? expected == null : value.equals(expected);
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, final Date date) {
        return add(fieldName, new Condition() {
            @Override
            public boolean holds(Object value) {
                return value != null && ((Date) value).after(date);
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, final Date date) {
        return add(fieldName, new Condition() {
            @Override
            public boolean holds(Object value) {
                return value != null && ((Date) value).before(date);
            }
        });
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        for (E object : realm.all(clazz)) {
            boolean match = true;
            for (int i = 0; i < conditions.size() && match; i++)
                match = conditions.get(i).holds(Realm.read(fields.get(i), object));
            if (match) results.add(object);
        }
        return results;
    }

    /** Null when nothing matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** Ascending, nulls first. */
    public RealmResults<E> findAllSorted(String fieldName) {
        final Field field = Realm.field(clazz, fieldName);
        RealmResults<E> results = findAll();
        Collections.sort(results, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) Realm.read(field, a);
                Object y = Realm.read(field, b);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            }
        });
        return results;
    }

    /** The largest value of the field, or null when no row has one. */
    public Number max(String fieldName) {
        return (Number) largest(fieldName);
    }

    public Date maximumDate(String fieldName) {
        return (Date) largest(fieldName);
    }

    @SuppressWarnings("unchecked")
    private Object largest(String fieldName) {
        Comparable<Object> max = null;
        Field field = Realm.field(clazz, fieldName);
        for (E object : findAll()) {
            Comparable<Object> value = (Comparable<Object>) Realm.read(field, object);
            if (value != null && (max == null || value.compareTo(max) > 0)) max = value;
        }
        return max;
    }
}
