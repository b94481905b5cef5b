package com.appbox.retrofithttp.exception;

/** Why a request got no answer: the network failed, or the server answered with an error status. */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
