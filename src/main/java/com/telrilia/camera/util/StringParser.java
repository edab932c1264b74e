package com.telrilia.camera.util;

import java.util.Map;

public class StringParser {

    /**
     * Parses the device's "key=value;" replies into map; NUL padding and blanks around the pairs
     * are dropped. Returns how many pairs were read.
     */
    public static int getKeyValueMap(String text, Map map) {
        int count = 0;
        for (String pair : text.replace("\0", "").split(";")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
                count++;
            }
        }
        return count;
    }
}
