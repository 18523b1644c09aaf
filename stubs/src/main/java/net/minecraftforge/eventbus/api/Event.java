// Stand-in for Forge's eventbus Event, written from this project's call sites (not the real Forge).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public Event() {}

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Event.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (cancel && !isCancelable()) {
            throw new IllegalStateException("Event " + getClass().getName() + " is not cancelable");
        }
        canceled = cancel;
    }
}
