// Stand-in for the prinetia library's BloodPressureDeleteParams, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureDeleteParams {
}
