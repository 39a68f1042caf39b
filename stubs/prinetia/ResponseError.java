// Stand-in for the prinetia library's ResponseError: the error part of a server answer (HTTP status, error key, readable message).
package prinetia;

public final class ResponseError {
    long status;
    String key;
    String message;
    String statusText;

    public long getStatus() { return status; }

    public String getKey() { return key; }

    public String getMessage() { return message; }

    public String getStatusText() { return statusText; }

    @Override
    public String toString() {
        return "ResponseError{" + status + " " + statusText + ", " + key + ": " + message + "}";
    }
}
