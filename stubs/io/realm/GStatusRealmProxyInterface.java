// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for GStatus.
package io.realm;

public interface GStatusRealmProxyInterface {
    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public int realmGet$status();

    public void realmSet$status(int value);
}
