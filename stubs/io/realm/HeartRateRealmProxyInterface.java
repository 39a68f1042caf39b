// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for HeartRate.
package io.realm;

public interface HeartRateRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public int realmGet$value();

    public void realmSet$value(int value);

    public int realmGet$sensorContactStatus();

    public void realmSet$sensorContactStatus(int value);

    public int realmGet$energyExpanded();

    public void realmSet$energyExpanded(int value);

    public String realmGet$rrIntervals();

    public void realmSet$rrIntervals(String value);
}
