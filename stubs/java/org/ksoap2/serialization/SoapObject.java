/* Replacement for ksoap2 (not served by any registry): only the members the app calls. It builds
 * real SOAP 1.1 envelopes, posts them and parses the answer. */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.put(propertyInfo.name, propertyInfo.value);
        return this;
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    /** A simple property's value is its text; a nested one is a SoapObject. */
    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(name);
    }
}
