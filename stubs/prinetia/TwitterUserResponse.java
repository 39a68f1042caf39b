// Stand-in for the prinetia library's TwitterUserResponse, named only in Client's signatures (unused).
package prinetia;

public final class TwitterUserResponse {
}
