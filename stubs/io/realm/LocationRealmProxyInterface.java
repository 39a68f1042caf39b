// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for Location.
package io.realm;

public interface LocationRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public double realmGet$latitude();

    public void realmSet$latitude(double value);

    public double realmGet$longitude();

    public void realmSet$longitude(double value);

    public double realmGet$speed();

    public void realmSet$speed(double value);

    public float realmGet$accuracy();

    public void realmSet$accuracy(float value);
}
