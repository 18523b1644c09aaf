// Stand-in for Minecraft 1.20.1's OptionInstance, written from this project's call sites (not the real game).
package net.minecraft.client;

public class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T value) {
        this.key = key;
        this.value = value;
    }

    // get
    public T m_231551_() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
