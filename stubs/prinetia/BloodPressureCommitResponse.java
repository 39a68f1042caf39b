// Stand-in for the prinetia library's BloodPressureCommitResponse, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureCommitResponse {
}
