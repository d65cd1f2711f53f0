// Stand-in for the Baichuan SDK's record of one registered service.
package com.alibaba.sdk.android.registry;

import java.util.Arrays;
import java.util.Map;

public class ServiceRegistration {
    final Class[] types;
    public final Object service;
    final Map<String, String> properties;

    public ServiceRegistration(Class[] types, Object service, Map<String, String> properties) {
        this.types = types;
        this.service = service;
        this.properties = properties;
    }

    public boolean matches(Class type, Map<String, String> filter) {
        if (!Arrays.asList(types).contains(type))
            return false;
        if (filter != null)
            for (Map.Entry<String, String> e : filter.entrySet())
                if (properties == null || !e.getValue().equals(properties.get(e.getKey())))
                    return false;
        return true;
    }
}
