// Stand-in for the prinetia library's BloodPressureDeviceTroubleResponse, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureDeviceTroubleResponse {
}
