/*
 * Small stand-in for the Realm library (io.realm). The real library is not usable in this build:
 * its native core is Android-only and it needs Realm's Gradle bytecode transformer. This is a
 * deliberate replacement, not a defect.
 */
package io.realm;

/** Base class of model classes kept in the in-memory store. */
public abstract class RealmObject {
}
