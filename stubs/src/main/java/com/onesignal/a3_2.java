// Stand-in for the push service's SDK (com.onesignal), which no registry reached here serves. A
// push service is not rebuilt: the send-tag call keeps the tags it was sent, and nothing is pushed.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class a3_2 {
    public static final Map<String, String> tags = new HashMap<>();

    public static void Q(String key, String value) {
        tags.put(key, value);
    }
}
