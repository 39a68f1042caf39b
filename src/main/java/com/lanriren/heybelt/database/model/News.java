package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 资讯缓存
 * <p>
 * A cached news digest. The article URL is the primary key, so caching the same article again
 * updates its row.
 */
public class News extends RealmObject {
    private String title;
    private String thumbUrl;
    @PrimaryKey
    private String articleUrl;

    public News() {
    }

    public News(String title, String thumbUrl, String articleUrl) {
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.articleUrl = articleUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
