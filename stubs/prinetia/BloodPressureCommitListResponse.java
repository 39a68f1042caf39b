// Stand-in for the prinetia library's BloodPressureCommitListResponse, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureCommitListResponse {
}
