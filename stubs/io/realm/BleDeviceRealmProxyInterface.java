// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for BleDevice.
package io.realm;

public interface BleDeviceRealmProxyInterface {
    public String realmGet$address();

    public void realmSet$address(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public String realmGet$latestVersion();

    public void realmSet$latestVersion(String value);

    public String realmGet$latestDownloadUrl();

    public void realmSet$latestDownloadUrl(String value);

    public long realmGet$latestCheckStamp();

    public void realmSet$latestCheckStamp(long value);
}
