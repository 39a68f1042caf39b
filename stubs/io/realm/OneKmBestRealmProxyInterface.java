// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for OneKmBest.
package io.realm;

public interface OneKmBestRealmProxyInterface {
    public long realmGet$startTime();

    public void realmSet$startTime(long value);

    public long realmGet$duration();

    public void realmSet$duration(long value);
}
