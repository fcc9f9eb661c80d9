/*
 * Stand-in for Realm's database (io.realm): an in-memory store inside the process, with only the
 * members this app calls. The served Realm carries native libraries for Android devices only, which
 * a JVM cannot load. Objects live until deleted; transactions mark the app's writes and hold no
 * undo log.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static final Realm defaultInstance = new Realm();

    final List<RealmObject> objects = new ArrayList<>();

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** The store lives in the process and holds no native resources, so there is nothing to release. */
    public void close() {
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (objects) {
                objects.add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    void delete(List<? extends RealmObject> deletable) {
        synchronized (objects) {
            objects.removeIf(o -> deletable.stream().anyMatch(d -> d == o));
        }
    }
}
