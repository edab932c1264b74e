/*
 * Contract for turning one JSON element into an array of objects.
 */
package com.telrilia.camera.http.helper;

import com.google.gson.JsonElement;

public interface ParseHelper {
    Object[] parse(JsonElement data);
}
