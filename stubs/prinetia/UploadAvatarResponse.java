// Stand-in for the prinetia library's UploadAvatarResponse: the answer to an avatar upload, with the URL the image is served at.
package prinetia;

public final class UploadAvatarResponse {
    ResponseError error;
    String message;
    String url;

    public ResponseError getError() { return error; }

    public String getMessage() { return message; }

    public String getURL() { return url; }
}
