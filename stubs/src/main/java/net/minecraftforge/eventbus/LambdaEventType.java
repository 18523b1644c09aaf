// Stand-in helper of Forge's event bus: finds the event type of a Consumer listener (not the real Forge).
// Lambdas and method references carry no type at run time, so the caller's bytecode is read: the
// invokedynamic that made the Consumer just before the addListener call gives the instantiated type.
package net.minecraftforge.eventbus;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Forge gets a listener lambda's event type from the Consumer object itself through a
 * type-resolving library. This helper first checks the generic interfaces of the Consumer's class.
 * Failing that, it reads the class file of the method that called addListener and caches the
 * answer per call site.
 */
final class LambdaEventType {
    private static final Map<String, Class<?>> CACHE = new ConcurrentHashMap<>();
    private static final int[] LEN = new int[256];

    static {
        java.util.Arrays.fill(LEN, 1);
        LEN[16] = 2; LEN[17] = 3; LEN[18] = 2; LEN[19] = 3; LEN[20] = 3;
        for (int i = 21; i <= 25; i++) LEN[i] = 2;
        for (int i = 54; i <= 58; i++) LEN[i] = 2;
        LEN[132] = 3;
        for (int i = 153; i <= 168; i++) LEN[i] = 3;
        LEN[169] = 2;
        for (int i = 178; i <= 184; i++) LEN[i] = 3;
        LEN[185] = 5; LEN[186] = 5; LEN[187] = 3; LEN[188] = 2; LEN[189] = 3;
        LEN[192] = 3; LEN[193] = 3; LEN[197] = 4; LEN[198] = 3; LEN[199] = 3; LEN[200] = 5; LEN[201] = 5;
    }

    private LambdaEventType() {}

    @SuppressWarnings("unchecked")
    static <T extends Event> Class<T> resolve(Consumer<T> consumer) {
        Class<?> fromGeneric = fromGenericInterfaces(consumer.getClass());
        if (fromGeneric != null) return (Class<T>) fromGeneric;
        // Unlike Forge, the result depends on the calling method, so the Consumer has to be
        // created in the method that calls addListener, before that call; a Consumer made
        // elsewhere and passed in may make resolution fail with an IllegalArgumentException.
        StackWalker.StackFrame frame = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(s -> s.filter(f -> f.getDeclaringClass() != LambdaEventType.class
                        && !IEventBus.class.isAssignableFrom(f.getDeclaringClass())).findFirst().orElse(null));
        if (frame == null) throw new IllegalArgumentException("addListener: no caller frame");
        Class<?> caller = frame.getDeclaringClass();
        String key = caller.getName() + "#" + frame.getMethodName() + frame.getDescriptor() + "@" + frame.getByteCodeIndex();
        Class<?> type = CACHE.computeIfAbsent(key, k -> fromBytecode(caller, frame.getMethodName(), frame.getDescriptor(), frame.getByteCodeIndex()));
        return (Class<T>) type;
    }

    private static Class<?> fromGenericInterfaces(Class<?> c) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Type t : k.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }

    private static Class<?> fromBytecode(Class<?> caller, String method, String desc, int bci) {
        try {
            ClassLoader cl = caller.getClassLoader() != null ? caller.getClassLoader() : ClassLoader.getSystemClassLoader();
            byte[] bytes;
            try (InputStream in = cl.getResourceAsStream(caller.getName().replace('.', '/') + ".class")) {
                if (in == null) throw new IllegalStateException("no class bytes for " + caller.getName());
                bytes = in.readAllBytes();
            }
            ClassReader cr = new ClassReader(bytes);
            int ordinal = lastIndyBefore(cr, method, desc, bci);
            if (ordinal < 0) throw new IllegalStateException("no invokedynamic before the addListener call");
            ClassNode node = new ClassNode();
            cr.accept(node, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
            for (MethodNode m : node.methods) {
                if (!m.name.equals(method) || !m.desc.equals(desc)) continue;
                int n = 0;
                for (AbstractInsnNode insn : m.instructions) {
                    if (!(insn instanceof InvokeDynamicInsnNode indy)) continue;
                    if (n++ != ordinal) continue;
                    if (!indy.desc.endsWith(")Ljava/util/function/Consumer;") || indy.bsmArgs.length < 3
                            || !(indy.bsmArgs[2] instanceof org.objectweb.asm.Type mt)) {
                        throw new IllegalStateException("the listener is not a Consumer lambda: " + indy.desc);
                    }
                    org.objectweb.asm.Type[] args = mt.getArgumentTypes();
                    return Class.forName(args[0].getClassName(), false, cl);
                }
            }
            throw new IllegalStateException("method not found");
        } catch (Exception e) {
            throw new IllegalArgumentException("addListener: cannot find the event type of the listener called from "
                    + caller.getName() + "." + method + desc + " @" + bci + ": " + e.getMessage(), e);
        }
    }

    /** Index (among the method's invokedynamic instructions) of the last one before bci, or -1. */
    private static int lastIndyBefore(ClassReader cr, String method, String desc, int bci) {
        char[] buf = new char[cr.getMaxStringLength()];
        int p = cr.header + 6;
        p += 2 + 2 * cr.readUnsignedShort(p);
        int fields = cr.readUnsignedShort(p);
        p += 2;
        for (int i = 0; i < fields; i++) p = skipMember(cr, p);
        int methods = cr.readUnsignedShort(p);
        p += 2;
        for (int i = 0; i < methods; i++) {
            String name = cr.readUTF8(p + 2, buf);
            String d = cr.readUTF8(p + 4, buf);
            int attrs = cr.readUnsignedShort(p + 6);
            int a = p + 8;
            for (int j = 0; j < attrs; j++) {
                String an = cr.readUTF8(a, buf);
                int len = cr.readInt(a + 2);
                if (an.equals("Code") && name.equals(method) && d.equals(desc)) {
                    return scanCode(cr, a + 6 + 8, cr.readInt(a + 6 + 4), bci);
                }
                a += 6 + len;
            }
            p = a;
        }
        return -1;
    }

    private static int skipMember(ClassReader cr, int p) {
        int attrs = cr.readUnsignedShort(p + 6);
        p += 8;
        for (int j = 0; j < attrs; j++) p += 6 + cr.readInt(p + 2);
        return p;
    }

    private static int scanCode(ClassReader cr, int start, int length, int bci) {
        int pc = 0, seen = 0, last = -1;
        while (pc < length && pc < bci) {
            int op = cr.readByte(start + pc);
            int len;
            if (op == 170 || op == 171) {
                int pad = (4 - ((pc + 1) % 4)) % 4;
                int base = start + pc + 1 + pad;
                if (op == 170) {
                    int low = cr.readInt(base + 4), high = cr.readInt(base + 8);
                    len = 1 + pad + 12 + 4 * (high - low + 1);
                } else {
                    len = 1 + pad + 8 + 8 * cr.readInt(base + 4);
                }
            } else if (op == 196) {
                len = cr.readByte(start + pc + 1) == 132 ? 6 : 4;
            } else {
                len = LEN[op];
            }
            if (op == 186) last = seen++;
            pc += len;
        }
        return last;
    }
}
