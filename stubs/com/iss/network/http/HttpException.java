package com.iss.network.http;

/**
 * Stand-in for the com.iss network library's failure type (not served on Maven). The files
 * import it under several names; they are one thing, so each name is a supertype of
 * com.iss.net.http.HttpException, the one the HTTP client throws, and a catch under any name
 * catches it.
 */
public class HttpException extends com.iss.net.exception.HttpException {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
