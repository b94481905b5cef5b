package com.elravo.sdk.iso;

import java.lang.reflect.Field;

/** Reads fields of classes that this code does not link against. */
public final class Reflector {
    private Reflector() {
    }

    /**
     * The value of the named field of target, declared in className with the JVM type descriptor given
     * (such as "Ljava/lang/String;"); null when target is null or no such field can be read.
     */
    public static Object getFieldValue(Object target, String className, String fieldName, String typeDescriptor) {
        if (target == null) {
            return null;
        }
        try {
            Field field = Class.forName(className, false, target.getClass().getClassLoader()).getDeclaredField(fieldName);
            if (!typeDescriptor.equals("L" + field.getType().getName().replace('.', '/') + ";")) {
                return null;
            }
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
