// Stand-in for Realm's query results (see Realm.java): a list of stored objects that can delete them.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final transient Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        realm.delete(this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
