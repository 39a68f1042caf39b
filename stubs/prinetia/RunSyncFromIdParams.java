// Stand-in for the prinetia library's RunSyncFromIdParams: named only in Client's signatures, for a call this app never makes.
package prinetia;

public final class RunSyncFromIdParams {
}
