// Stand-in for Forge's event bus implementation, written from this project's call sites (not the real Forge).
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<Event> action, long order) {}

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    public EventBus() {
        this("bus");
    }

    /**
     * Forge ignores a second register call for an object it already holds; this stub adds the
     * methods again, so each of them then runs twice per post.
     */
    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
                if (ann == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event parameter");
                }
                m.setAccessible(true);
                Object recv = statics ? null : target;
                add(m.getParameterTypes()[0], ann.priority(), ann.receiveCanceled(), target, e -> invoke(m, recv, e));
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalArgumentException(cls.getName() + " has no " + (statics ? "static" : "instance") + " @SubscribeEvent methods");
        }
    }

    /**
     * Forge passes a listener's exception to the bus's exception handler before rethrowing it;
     * this stub calls no handler and rethrows the unwrapped cause directly.
     */
    private static void invoke(Method m, Object recv, Event e) {
        try {
            m.invoke(recv, e);
        } catch (java.lang.reflect.InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, LambdaEventType.resolve(consumer), consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, LambdaEventType.resolve(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, consumer, e -> ((Consumer<Event>) consumer).accept(e));
    }

    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<Event> action) {
        listeners.add(new Listener(type, priority, receiveCanceled, owner, action, counter++));
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.type().isInstance(event)) matching.add(l);
        }
        matching.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.action().accept(event);
        }
        return event.isCanceled();
    }

    /** Stand-in: number of listeners for the host's diagnostics. */
    public int listenerCount() {
        return listeners.size();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
