package com.lanriren.heybelt.http.bean;

/**
 * Fields every cloud result carries: request is set once the server answered, and an error
 * answer fills hasError and the error's key, message, HTTP status text and status code.
 */
public class BaseResult {
    public boolean request;
    public boolean hasError;
    public String key;
    public String message;
    public String statusText;
    public long status;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{request=" + request + ", hasError=" + hasError + ", status=" + status
                + ", key=" + key + ", message=" + message + "}";
    }
}
