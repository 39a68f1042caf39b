// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for ECGRecord.
package io.realm;

import com.lanriren.heybelt.database.model.GStatus;
import com.lanriren.heybelt.database.model.HeartRate;

public interface ECGRecordRealmProxyInterface {
    public long realmGet$startTime();

    public void realmSet$startTime(long value);

    public long realmGet$updateTime();

    public void realmSet$updateTime(long value);

    public int realmGet$healthIndex();

    public void realmSet$healthIndex(int value);

    public int realmGet$mFatigue();

    public void realmSet$mFatigue(int value);

    public int realmGet$duration();

    public void realmSet$duration(int value);

    public String realmGet$filePath();

    public void realmSet$filePath(String value);

    public int realmGet$type();

    public void realmSet$type(int value);

    public long realmGet$syncId();

    public void realmSet$syncId(long value);

    public boolean realmGet$sync();

    public void realmSet$sync(boolean value);

    public boolean realmGet$usable();

    public void realmSet$usable(boolean value);

    public RealmList<HeartRate> realmGet$heartRates();

    public void realmSet$heartRates(RealmList<HeartRate> value);

    public RealmList<GStatus> realmGet$gStatuses();

    public void realmSet$gStatuses(RealmList<GStatus> value);
}
