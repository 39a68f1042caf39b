package com.lanriren.heybelt.database.model;

import io.realm.NewsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 资讯缓存
 * <p>
 * A cached news digest. The article URL is the primary key, so caching the same article again
 * updates its row.
 */
public class News extends RealmObject implements NewsRealmProxyInterface {
    private String title;
    private String thumbUrl;
    @PrimaryKey
    private String articleUrl;

    public News() {
    }

    public News(String title, String thumbUrl, String articleUrl) {
        realmSet$title(title);
        realmSet$thumbUrl(thumbUrl);
        realmSet$articleUrl(articleUrl);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getThumbUrl() {
        return realmGet$thumbUrl();
    }

    public String getArticleUrl() {
        return realmGet$articleUrl();
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$thumbUrl() {
        return thumbUrl;
    }

    @Override
    public void realmSet$thumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String realmGet$articleUrl() {
        return articleUrl;
    }

    @Override
    public void realmSet$articleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
