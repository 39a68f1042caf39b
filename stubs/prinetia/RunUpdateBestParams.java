// Stand-in for the prinetia library's RunUpdateBestParams, named only in Client's signatures (unused).
package prinetia;

public final class RunUpdateBestParams {
}
