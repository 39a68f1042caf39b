// Stand-in for the prinetia library's NewsDigest: one news item: title, thumbnail and article addresses.
package prinetia;

public final class NewsDigest {
    String title;
    String thumbURL;
    String articleURL;

    public String getTitle() { return title; }

    public void setTitle(String v) { title = v; }

    public String getThumbURL() { return thumbURL; }

    public void setThumbURL(String v) { thumbURL = v; }

    public String getArticleURL() { return articleURL; }

    public void setArticleURL(String v) { articleURL = v; }
}
