// Stand-in for the prinetia library's DeletePayOrderParamResponse: whether the order was deleted.
package prinetia;

public final class DeletePayOrderParamResponse {
    ResponseError error;
    boolean result;

    public ResponseError getError() { return error; }

    public boolean getResult() { return result; }
}
