// Stand-in for the prinetia library's DoctorHotlineCallResopnse: whether the user may call the doctor hotline (only with a paid hotline package).
package prinetia;

public final class DoctorHotlineCallResopnse {
    ResponseError error;
    boolean result;

    public ResponseError getError() { return error; }

    public boolean getResult() { return result; }
}
