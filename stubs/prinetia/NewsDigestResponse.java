// Stand-in for the prinetia library's NewsDigestResponse: the answer to a news digest request.
package prinetia;

public final class NewsDigestResponse {
    NewsDigestCollection collection;

    public NewsDigestCollection getCollection() { return collection; }
}
