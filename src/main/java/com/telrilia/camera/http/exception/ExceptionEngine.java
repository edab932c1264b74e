package com.telrilia.camera.http.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns any request failure into a ServerException with a code: the server's own failure keeps
 * its code, a network failure is 15, an HTTP error its status, anything else -1.
 */
public class ExceptionEngine {
    public static final int NETWORK_ERROR = 15;

    public static ServerException handleException(Throwable throwable) {
        if (throwable instanceof ServerException) {
            return (ServerException) throwable;
        }
        if (throwable instanceof IOException) {
            return new ServerException(NETWORK_ERROR, "network error: " + throwable.getMessage());
        }
        if (throwable instanceof HttpException) {
            return new ServerException(((HttpException) throwable).code(), throwable.getMessage());
        }
        return new ServerException(-1, String.valueOf(throwable.getMessage()));
    }
}
