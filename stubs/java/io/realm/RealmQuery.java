/*
 * Stand-in for Realm's RealmQuery (io.realm): conditions on the stored class's public fields,
 * read by reflection; see Realm.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(o -> Objects.equals(read(o, field), value));
        return this;
    }

    public RealmQuery<E> isNull(String field) {
        conditions.add(o -> read(o, field) == null);
        return this;
    }

    public RealmQuery<E> isNotNull(String field) {
        conditions.add(o -> read(o, field) != null);
        return this;
    }

    /** Ascending, nulls first, as Realm sorts. */
    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The highest value of a numeric field, or null when nothing matches. */
    public Number max(String field) {
        return run().stream().map(o -> (Number) read(o, field))
                .max(Comparator.comparingDouble(Number::doubleValue)).orElse(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> run() {
        List<E> found = new ArrayList<>();
        // Realm throws when a query runs on a thread other than its Realm's. This stub reads the
        // shared list from any thread under a lock, with no such check.
        synchronized (realm.objects) {
            for (RealmObject o : realm.objects)
                if (clazz.isInstance(o) && conditions.stream().allMatch(c -> c.test((E) o)))
                    found.add((E) o);
        }
        if (sortField != null)
            found.sort(Comparator.comparing(o -> (Comparable) read(o, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        return found;
    }

    private Object read(E object, String field) {
        try {
            return clazz.getField(field).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + clazz.getName(), e);
        }
    }
}
