// Stand-in for the prinetia library's UpdateUserResponse: the answer to a profile update.
package prinetia;

public final class UpdateUserResponse {
    ResponseError error;

    public ResponseError getError() { return error; }

    @Override
    public String toString() {
        return "UpdateUserResponse{error:" + error + "}";
    }
}
