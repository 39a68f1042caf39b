// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for HeartInfo.
package io.realm;

public interface HeartInfoRealmProxyInterface {
    public long realmGet$startTime();

    public void realmSet$startTime(long value);

    public int realmGet$count();

    public void realmSet$count(int value);

    public int realmGet$avgHr();

    public void realmSet$avgHr(int value);
}
