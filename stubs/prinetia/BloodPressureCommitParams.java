// Stand-in for the prinetia library's BloodPressureCommitParams, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureCommitParams {
}
