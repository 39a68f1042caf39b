// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for StepModel.
package io.realm;

public interface StepModelRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public double realmGet$speed();

    public void realmSet$speed(double value);

    public int realmGet$cadence();

    public void realmSet$cadence(int value);

    public float realmGet$strideLength();

    public void realmSet$strideLength(float value);

    public double realmGet$totalDistance();

    public void realmSet$totalDistance(double value);
}
