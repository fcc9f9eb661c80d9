/*
 * Stand-in for Realm's RealmResults (io.realm): a live result, read afresh from the store on each
 * access, as Realm's results update themselves; see Realm.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    public boolean deleteAllFromRealm() {
        query.realm.delete(query.run());
        return true;
    }
}
