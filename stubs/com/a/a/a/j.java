// Stand-in for the Answers CustomEvent (shrunk name com.a.a.a.j), which no registry serves: an
// event name with its attributes. a(key, value) is putCustomAttribute; a later value for the
// same key replaces the earlier one.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class j {
    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    public j(String name) {
        this.name = name;
    }

    public void a(String key, String value) {
        attributes.put(key, value);
    }
}
