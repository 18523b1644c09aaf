package com.renterix.platform;

import java.util.ServiceLoader;

/** Loader services, found through {@link ServiceLoader} (META-INF/services of the loader jar). */
public final class Services {

    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    private Services() {}

    public static <T> T load(Class<T> type) {
        return ServiceLoader.load(type, Services.class.getClassLoader())
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No service for " + type.getName()));
    }
}
