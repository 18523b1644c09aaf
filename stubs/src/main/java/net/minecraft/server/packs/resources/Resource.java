// Stand-in for Minecraft 1.20.1's Resource, written from this project's call sites (not the real game).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public class Resource {
    private final String packId;
    private final Callable<InputStream> streamSupplier;

    /** Stand-in constructor: pack id and a way to open the data. */
    public Resource(String packId, Callable<InputStream> streamSupplier) {
        this.packId = packId;
        this.streamSupplier = streamSupplier;
    }

    public String m_215506_() { return packId; }

    public InputStream m_215507_() throws IOException {
        try {
            return streamSupplier.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }
}
