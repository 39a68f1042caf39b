// Stand-in for the prinetia library's BloodPressureTotalCountResponse, named only in Client's signatures (unused).
package prinetia;

public final class BloodPressureTotalCountResponse {
}
