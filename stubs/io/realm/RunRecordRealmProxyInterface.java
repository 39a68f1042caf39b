// Stand-in for the Realm database (whose engine is Android-native and cannot load here): the accessor interface Realm's annotation processor generates for RunRecord.
package io.realm;

import com.lanriren.heybelt.database.model.HeartInfo;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.StepModel;

public interface RunRecordRealmProxyInterface {
    public long realmGet$startTime();

    public void realmSet$startTime(long value);

    public long realmGet$syncId();

    public void realmSet$syncId(long value);

    public long realmGet$updateTime();

    public void realmSet$updateTime(long value);

    public int realmGet$duration();

    public void realmSet$duration(int value);

    public double realmGet$distance();

    public void realmSet$distance(double value);

    public boolean realmGet$usable();

    public void realmSet$usable(boolean value);

    public boolean realmGet$isSync();

    public void realmSet$isSync(boolean value);

    public HeartInfo realmGet$heartInfo();

    public void realmSet$heartInfo(HeartInfo value);

    public RealmList<Location> realmGet$locations();

    public void realmSet$locations(RealmList<Location> value);

    public RealmList<HeartRate> realmGet$heartRates();

    public void realmSet$heartRates(RealmList<HeartRate> value);

    public RealmList<StepModel> realmGet$stepModels();

    public void realmSet$stepModels(RealmList<StepModel> value);
}
