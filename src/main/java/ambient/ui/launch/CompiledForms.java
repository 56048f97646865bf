package ambient.ui.launch;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Finds the compiled JVM form of a library function whose name Java can't spell: Kotlin gives functions
 * that take or return value classes (Dp, Color, TextUnit) names such as "Text-Nvy7gAk". The short-named
 * adapters call those forms with the caller's own composer and changed/default flags, as compiled code does.
 */
public final class CompiledForms {

    private CompiledForms() {
    }

    /** The static method, or else the instance method, named {@code name} with exactly these types. */
    public static MethodHandle find(Class<?> owner, String name, Class<?> returnType, Class<?>... parameterTypes) {
        MethodType type = MethodType.methodType(returnType, parameterTypes);
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();
        try {
            return lookup.findStatic(owner, name, type);
        } catch (NoSuchMethodException | IllegalAccessException notStatic) {
            try {
                return lookup.findVirtual(owner, name, type);
            } catch (ReflectiveOperationException e) {
                throw new LinkageError(owner.getName() + "." + name + type, e);
            }
        }
    }

    /** Rethrows what a compiled form threw, unchecked. */
    public static RuntimeException rethrow(Throwable thrown) {
        if (thrown instanceof RuntimeException) {
            throw (RuntimeException) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        throw new RuntimeException(thrown);
    }
}
