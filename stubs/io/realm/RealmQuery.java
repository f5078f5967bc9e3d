/*
 * Small stand-in for the Realm library (io.realm). The real library is not usable in this build:
 * its native core is Android-only and it needs Realm's Gradle bytecode transformer. This is a
 * deliberate replacement, not a defect.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Selects stored objects of exactly one class whose String fields equal the given values. */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /**
     * Only String fields can be matched here, while the library has equalTo overloads for other
     * field types.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        realm.checkOpen();
        fields.add(findField(fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        RealmQuery<E> copy = new RealmQuery<>(realm, type);
        copy.fields.addAll(fields);
        copy.values.addAll(values);
        return new RealmResults<>(copy);
    }

    Realm getRealm() {
        return realm;
    }

    Class<E> getType() {
        return type;
    }

    boolean matches(Object object) {
        if (object.getClass() != type) {
            return false;
        }
        for (int i = 0; i < fields.size(); i++) {
            Object actual;
            try {
                actual = fields.get(i).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String expected = values.get(i);
            if (expected == null ? actual != null : !expected.equals(actual)) {
                return false;
            }
        }
        return true;
    }

    private Field findField(String name) {
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (Modifier.isStatic(field.getModifiers())) {
                    break;
                }
                if (field.getType() != String.class) {
                    throw new IllegalArgumentException("Field '" + name + "' is not a String field.");
                }
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName() + ".");
    }
}
