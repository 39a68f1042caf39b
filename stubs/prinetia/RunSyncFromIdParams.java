// Stand-in for the prinetia library's RunSyncFromIdParams, named only in Client's signatures (unused).
package prinetia;

public final class RunSyncFromIdParams {
}
