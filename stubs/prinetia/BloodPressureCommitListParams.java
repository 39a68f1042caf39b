// Stand-in for the prinetia library's BloodPressureCommitListParams, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureCommitListParams {
}
