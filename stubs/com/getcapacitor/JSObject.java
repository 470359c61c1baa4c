/* Stand-in for Capacitor's JSObject: a JSONObject whose put and getString throw no checked exception. */
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String getString(String name, String defaultValue) {
        // A non-string value gives the default here; Capacitor's JSObject returns it coerced to a
        // string.
        Object value = opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }
}
