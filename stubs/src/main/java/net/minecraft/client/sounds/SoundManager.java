// Stand-in for Minecraft 1.20.1's SoundManager, written from this project's call sites (not the real game).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

// No audio device: playing a sound records it and prints what would be heard; stop removes it from the playing list.
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> history = new ArrayList<>();

    // play
    public void m_120367_(SoundInstance sound) {
        System.out.println("[sound] " + sound.getLocation());
        playing.add(sound);
        history.add(sound);
    }

    // stop
    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public void stopAll() {
        playing.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    public List<SoundInstance> standInPlaying() {
        return Collections.unmodifiableList(playing);
    }

    public List<SoundInstance> standInHistory() {
        return Collections.unmodifiableList(history);
    }
}
