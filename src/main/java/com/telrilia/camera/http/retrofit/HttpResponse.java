/*
 * Gson fills the private fields by reflection, as there are no setters. isSuccess and getStatus
 * return the same field.
 */
package com.telrilia.camera.http.retrofit;

import com.google.gson.JsonElement;

/**
 * The server's answer envelope: {"status": true, "msg": "...", "result": ...}.
 */
public class HttpResponse {
    private boolean status;
    private String msg;
    private JsonElement result;

    public boolean isSuccess() {
        return status;
    }

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "HttpResponse{status=" + status + ", msg=" + msg + ", result=" + result + "}";
    }
}
