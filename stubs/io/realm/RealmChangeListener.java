/*
 * Small stand-in for the Realm library (io.realm). The real library is not usable in this build:
 * its native core is Android-only and it needs Realm's Gradle bytecode transformer. This is a
 * deliberate replacement, not a defect.
 */
package io.realm;

/** Called after a transaction is committed, with the Realm instance the listener is added to. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
