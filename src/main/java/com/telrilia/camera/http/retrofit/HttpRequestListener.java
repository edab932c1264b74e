/*
 * A single cancel hook for a request in progress.
 */
package com.telrilia.camera.http.retrofit;

public interface HttpRequestListener{
    void cancel();
}
