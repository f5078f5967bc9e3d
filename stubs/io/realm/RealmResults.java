/*
 * Small stand-in for the Realm library (io.realm). The real library is not usable in this build:
 * its native core is Android-only and it needs Realm's Gradle bytecode transformer. This is a
 * deliberate replacement, not a defect.
 */
package io.realm;

import java.util.AbstractList;

/** Live query result: size() and get(int) run the query against the store on every call. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.getRealm().find(query).get(location);
    }

    @Override
    public int size() {
        return query.getRealm().find(query).size();
    }

    /** Removes the matching objects from the store; only inside a transaction. */
    public boolean deleteAllFromRealm() {
        return query.getRealm().deleteAll(query);
    }
}
