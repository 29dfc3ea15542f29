package com.lzy.okgo.model;

/** Result handed to a callback: the converted body on success, the exception on error. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<T>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<T>(null, exception);
    }

    public T body() {
        return body;
    }

    /** Null on success. */
    public Throwable getException() {
        return exception;
    }
}
