// Stand-in for Minecraft 1.20.1's ResourceManager, written from this project's call sites (not the real game).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ResourceManager extends ResourceProvider {
    /**
     * Stand-in: a manager over one pack type folder ("assets" or "data") on the thread context class
     * loader; every copy of the file on the class path is one resource, the pack id is where it came from.
     */
    static ResourceManager classpath(String root) {
        return location -> {
            String file = root + "/" + location.m_135827_() + "/" + location.m_135815_();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = ResourceManager.class.getClassLoader();
            List<Resource> out = new ArrayList<>();
            try {
                for (URL url : Collections.list(cl.getResources(file))) {
                    String s = url.toString();
                    int bang = s.indexOf("!/");
                    String pack = bang > 0 ? s.substring(s.lastIndexOf('/', bang) + 1, bang) : "file/" + location.m_135827_();
                    out.add(new Resource(pack, url::openStream));
                }
            } catch (Exception e) {
                System.err.println("Couldn't list resources " + file + ": " + e);
            }
            return out;
        };
    }
}
