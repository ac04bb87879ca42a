/* Replacement for ksoap2 (not served by any registry): only the members the app calls. It builds
 * real SOAP 1.1 envelopes, posts them and parses the answer. */
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Every value is written as its text, so the type is not kept. */
    public void setType(Object type) {
    }
}
