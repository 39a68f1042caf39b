// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for News.
package io.realm;

public interface NewsRealmProxyInterface {
    public String realmGet$title();

    public void realmSet$title(String value);

    public String realmGet$thumbUrl();

    public void realmSet$thumbUrl(String value);

    public String realmGet$articleUrl();

    public void realmSet$articleUrl(String value);
}
