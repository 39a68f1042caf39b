package com.lanriren.heybelt.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriren.heybelt.database.model.FiveKmBest;
import com.lanriren.heybelt.database.model.HalfMarathonBest;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.MarathonBest;
import com.lanriren.heybelt.database.model.OneKmBest;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.database.model.StepModel;
import com.lanriren.heybelt.database.model.TenKmBest;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.ui.model.RunDetails;

import io.realm.Realm;
import io.realm.RealmList;

public class RunUtils {

    /**
     * Deletes a run locally. Must run inside a transaction. The record stays as a row marked not
     * usable and not synced, so the next sync tells the server; its best times go.
     */
    public static void deleteRunRecord(Realm realm, long startTime) {
        RunRecord record = realm.where(RunRecord.class).equalTo("startTime", startTime).findFirst();
        if (record != null) {
            record.setUsable(false);
            record.setSync(false);
        }
        realm.where(OneKmBest.class).equalTo("startTime", startTime).findAll().deleteAllFromRealm();
        realm.where(FiveKmBest.class).equalTo("startTime", startTime).findAll().deleteAllFromRealm();
        realm.where(TenKmBest.class).equalTo("startTime", startTime).findAll().deleteAllFromRealm();
        realm.where(HalfMarathonBest.class).equalTo("startTime", startTime).findAll().deleteAllFromRealm();
        realm.where(MarathonBest.class).equalTo("startTime", startTime).findAll().deleteAllFromRealm();
    }

    /**
     * Cumulative distance and running time at each sample of a Location or StepModel list.
     * Locations count distance as the running service does: a paused fix (-999) breaks the
     * track, and the next fix only starts a new stretch. Step models count the distance delta of
     * each sample with a positive speed. Time only runs between two samples that are not paused.
     */
    public static RunDetails computeLocations(RealmList samples) {
        int n = samples == null ? 0 : samples.size();
        double[] distances = new double[n];
        long[] times = new long[n];
        double distance = 0;
        long time = 0;
        Location anchor = null;
        StepModel preStep = null;
        for (int i = 0; i < n; i++) {
            Object item = samples.get(i);
            if (item instanceof Location) {
                Location location = (Location) item;
                if (location.getSpeed() != Constants.RUN_SPEED_PAUSED) {
                    if (anchor != null) {
                        distance += DistanceUtil.getDistance(
                                new LatLng(anchor.getLatitude(), anchor.getLongitude()),
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        time += location.getTimestamp() - anchor.getTimestamp();
                    }
                    anchor = location;
                } else {
                    anchor = null;
                }
            } else if (item instanceof StepModel) {
                StepModel step = (StepModel) item;
                if (step.getSpeed() > 0) {
                    distance += step.getTotalDistance();
                }
                if (preStep != null && step.getSpeed() != Constants.RUN_SPEED_PAUSED
                        && preStep.getSpeed() != Constants.RUN_SPEED_PAUSED) {
                    time += step.getTimestamp() - preStep.getTimestamp();
                }
                preStep = step;
            }
            distances[i] = distance;
            times[i] = time;
        }
        return new RunDetails(distances, times);
    }

    /**
     * The fastest time, in seconds, over any stretch of the given length within the run; the end
     * of a stretch is interpolated between samples. 0 when the run is shorter.
     */
    public static long computeMinDuration(RunDetails details, int metres) {
        double[] d = details.getDistances();
        long[] t = details.getTimes();
        int n = d.length;
        if (n == 0 || metres <= 0 || d[n - 1] - d[0] < metres) {
            return 0;
        }
        double best = Double.MAX_VALUE;
        int start = 0;
        for (int end = 1; end < n; end++) {
            if (d[end] - d[0] < metres) {
                continue;
            }
            // Latest start from which this sample is still at least the distance away.
            while (d[end] - d[start + 1] >= metres) {
                start++;
            }
            double target = d[start] + metres;
            if (target <= d[end - 1]) {
                // Reached before this segment; an earlier end already covered that stretch.
                continue;
            }
            double reachedAt = t[end - 1] + (t[end] - t[end - 1]) * (target - d[end - 1]) / (d[end] - d[end - 1]);
            best = Math.min(best, reachedAt - t[start]);
        }
        return best == Double.MAX_VALUE ? 0 : Math.round(best / 1000.0);
    }
}
