/*
 * Pairs a result value with a Throwable; nothing checks which one is set.
 */
package com.torlaza.a14th.common;

public class Result<T> {
    public T data;
    public Throwable error;

    public Result(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }
}
