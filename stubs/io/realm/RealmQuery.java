// Stand-in for Realm's RealmQuery: conditions on stored field names, joined by and, and groups joined by or().
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object value);
    }

    final RealmCache cache;
    final Class<E> type;
    private final List<E> base;
    private final List<List<Field>> fields = new ArrayList<>();
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(RealmCache cache, Class<E> type, List<E> base) {
        this.cache = cache;
        this.type = type;
        this.base = base;
        or();
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.get(fields.size() - 1).add(RealmCache.field(type, fieldName));
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    private RealmQuery<E> equalToValue(String fieldName, final Object value) {
        return add(fieldName, new Condition() {
            public boolean test(Object stored) {
                // A stored value of another type just fails to match here, where Realm throws
                // IllegalArgumentException for a type mismatch.
                return same(stored, value);
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, final long value) {
        return add(fieldName, new Condition() {
            public boolean test(Object stored) {
                // A non-numeric field simply matches nothing here; Realm refuses greaterThan on
                // such a field with IllegalArgumentException.
                return stored instanceof Number && ((Number) stored).longValue() > value;
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            public boolean test(Object stored) {
                // Likewise a non-string field matches nothing here instead of raising
                // IllegalArgumentException as in Realm.
                return stored instanceof String && ((String) stored).contains(value);
            }
        });
    }

    public RealmQuery<E> or() {
        fields.add(new ArrayList<Field>());
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(validated(), null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(validated(), fieldName, sortOrder);
    }

    public E findFirst() {
        List<E> found = validated().matching();
        return found.isEmpty() ? null : found.get(0);
    }

    /** As Realm does, a query ending in or() with no condition after it is refused. */
    private RealmQuery<E> validated() {
        if (groups.size() > 1 && groups.get(groups.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing right-hand side of OR");
        }
        return this;
    }

    /** The objects matching now. */
    List<E> matching() {
        List<E> found = new ArrayList<>();
        for (E object : base != null ? base : cache.objects(type)) {
            boolean any = false;
            for (int g = 0; g < groups.size() && !any; g++) {
                List<Condition> group = groups.get(g);
                boolean all = !group.isEmpty() || groups.size() == 1;
                for (int c = 0; c < group.size() && all; c++) {
                    all = group.get(c).test(RealmCache.read(fields.get(g).get(c), object));
                }
                any = all;
            }
            if (any) {
                found.add(object);
            }
        }
        return found;
    }

    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(cache, type, base);
        copy.fields.clear();
        copy.groups.clear();
        for (int g = 0; g < groups.size(); g++) {
            copy.fields.add(new ArrayList<>(fields.get(g)));
            copy.groups.add(new ArrayList<>(groups.get(g)));
        }
        return copy;
    }

    void sort(List<E> objects, String fieldName, Sort sortOrder) {
        if (fieldName == null) {
            return;
        }
        final Field field = RealmCache.field(type, fieldName);
        final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        Collections.sort(objects, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                return sign * order(RealmCache.read(field, a), RealmCache.read(field, b));
            }
        });
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    private static int order(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
