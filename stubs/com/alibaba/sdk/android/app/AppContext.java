// Stand-in for the Baichuan SDK's service registry: services registered under types with properties, looked up by type and filter.
package com.alibaba.sdk.android.app;

import com.alibaba.sdk.android.registry.ServiceRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppContext {
    private final List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();

    public synchronized ServiceRegistration registerService(Class[] types, Object service, Map<String, String> properties) {
        ServiceRegistration registration = new ServiceRegistration(types, service, properties);
        registrations.add(registration);
        return registration;
    }

    public synchronized void unregisterService(ServiceRegistration registration) {
        registrations.remove(registration);
    }

    public <T> T getService(Class<T> type) {
        return getService(type, null);
    }

    public synchronized <T> T getService(Class<T> type, Map<String, String> filter) {
        for (ServiceRegistration r : registrations)
            if (r.matches(type, filter))
                return type.cast(r.service);
        return null;
    }
}
