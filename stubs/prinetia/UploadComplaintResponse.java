// Stand-in for the prinetia library's UploadComplaintResponse, named only in Client's signatures (unused).
package prinetia;

public final class UploadComplaintResponse {
}
