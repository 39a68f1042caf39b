/*
 * Mirrors Prinetia news digests into the default Realm as News rows and reads them all back as new
 * digests.
 */
package com.lanriren.heybelt.util;

import com.lanriren.heybelt.database.model.News;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import prinetia.NewsDigest;

public class NewsUtils {
    private NewsUtils() {
        throw new Error("you cannot instantiate me");
    }

    public static void cacheList(List<NewsDigest> newsList) {
        // Null or empty input returns before any Realm is opened.
        if (newsList == null || newsList.size() <= 0)
            return;
        Realm realm = Realm.getDefaultInstance();
        for (NewsDigest news : newsList) {
            News dbNews = new News(
                    news.getTitle(),
                    news.getThumbURL(),
                    news.getArticleURL()
            );
            // Each item gets its own transaction; copyToRealmOrUpdate replaces a stored row with
            // the same primary key instead of adding a duplicate.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(dbNews);
            realm.commitTransaction();
        }
        realm.close();
    }

    public static List<NewsDigest> getNewsDigest() {
        List<NewsDigest> mNewsList = new ArrayList<>();
        // All news are stored to database, get them from database
        Realm realm = Realm.getDefaultInstance();
        RealmResults<News> newsList = realm.where(News.class).findAll();
        for (int i = 0; i < newsList.size(); i++) {
            News news = newsList.get(i);
            // Fields are copied into a plain digest because Realm objects can't be used once the
            // instance is closed below.
            NewsDigest digest = new NewsDigest();
            digest.setArticleURL(news.getArticleUrl());
            digest.setThumbURL(news.getThumbUrl());
            digest.setTitle(news.getTitle());
            mNewsList.add(digest);
        }
        realm.close();
        return mNewsList;
    }
}
