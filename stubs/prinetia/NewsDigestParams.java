// Stand-in for the prinetia library's NewsDigestParams: which page of news digests to fetch, for which app and language.
package prinetia;

public final class NewsDigestParams {
    long appID;
    long fromPage;
    long pageSize;
    String language;

    public void setAppID(long v) { appID = v; }

    public void setFromPage(long v) { fromPage = v; }

    public void setPageSize(long v) { pageSize = v; }

    public void setLanguage(String v) { language = v; }
}
