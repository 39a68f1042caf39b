// Stand-in for the prinetia library's EcgSyncFromIdParams, named only in Client's signatures (unused).
package prinetia;

public final class EcgSyncFromIdParams {
}
