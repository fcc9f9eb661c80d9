/*
 * Stand-in for Realm's RealmObject (io.realm): the base of the stored classes; see Realm.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    public void deleteFromRealm() {
        Realm.getDefaultInstance().delete(Collections.singletonList(this));
    }
}
