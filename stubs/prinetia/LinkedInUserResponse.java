// Stand-in for the prinetia library's LinkedInUserResponse, named only in Client's signatures (unused).
package prinetia;

public final class LinkedInUserResponse {
}
