// Stand-in for the prinetia library's NewsDigestParams: which page of news digests to fetch, in which language (there is one app, so its id is not kept).
package prinetia;

public final class NewsDigestParams {
    long fromPage;
    long pageSize;
    String language;

    public void setAppID(long v) { }

    public void setFromPage(long v) { fromPage = v; }

    public void setPageSize(long v) { pageSize = v; }

    public void setLanguage(String v) { language = v; }
}
