/*
 * Turns one stored RunRecord into a RunCommitParams request and sends it. Each Location, HeartRate
 * and StepModel of the run is copied into its request type in stored order. The request goes out
 * through the client from HttpUtils. Only a response without an error leads to a Realm transaction
 * that writes the server id and update time back and marks the run synced.
 */
package com.lanriren.heybelt.service;

import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.database.model.StepModel;
import com.lanriren.heybelt.util.HttpUtils;
import com.socks.library.KLog;

import io.realm.Realm;

import prinetia.Client;
import prinetia.ResponseError;
import prinetia.RunCommitParams;
import prinetia.RunCommitResponse;
import prinetia.RunHeartrate;
import prinetia.RunLocation;
import prinetia.RunStepmodel;

/**
 * Uploads stored runs to the cloud.
 */
public class RunningServiceUtil {

    /**
     * Commits the run with this start time, with its samples and usable flag (false tells the
     * server it was deleted), and on success marks it synced with the server's id and update
     * time. Blocking: call it off the main thread. Nothing changes when there is no client, no
     * such run, or the server refuses it.
     */
    public static void update2Service(long runStartTime) {
        // Checked before Realm is opened, so this exit has no instance to close.
        Client client = HttpUtils.newJimClient();
        if (client == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        // The start time serves as the run's key, and findFirst takes the first match.
        final RunRecord record = realm.where(RunRecord.class).equalTo("startTime", runStartTime).findFirst();
        if (record == null) {
            realm.close();
            return;
        }

        RunCommitParams params = new RunCommitParams();
        params.setStartTime(record.getStartTime());
        params.setDuration(record.getDuration());
        params.setDistance(record.getDistance());
        params.setUsable(record.isUsable());
        // Every sample of the run goes into this one request, so a long run sends all its points
        // at once.
        for (int i = 0; i < record.getLocations().size(); i++) {
            Location location = record.getLocations().get(i);
            RunLocation runLocation = new RunLocation();
            runLocation.setTime(location.getTimestamp());
            runLocation.setLatitude(location.getLatitude());
            runLocation.setLongitude(location.getLongitude());
            runLocation.setSpeed(location.getSpeed());
            params.addParamsLocation(runLocation);
        }
        for (int i = 0; i < record.getHeartRates().size(); i++) {
            HeartRate heartRate = record.getHeartRates().get(i);
            RunHeartrate runHeartrate = new RunHeartrate();
            runHeartrate.setTime(heartRate.getTimestamp());
            runHeartrate.setValue(heartRate.getValue());
            runHeartrate.setSensorContactStatus(heartRate.getSensorContactStatus());
            runHeartrate.setEnergyExpanded(heartRate.getEnergyExpanded());
            runHeartrate.setRrIntervals(heartRate.getRrIntervals());
            params.addParamsHeartrate(runHeartrate);
        }
        for (int i = 0; i < record.getStepModels().size(); i++) {
            StepModel stepModel = record.getStepModels().get(i);
            RunStepmodel runStepmodel = new RunStepmodel();
            runStepmodel.setTime(stepModel.getTimestamp());
            runStepmodel.setSpeed(stepModel.getSpeed());
            runStepmodel.setCadence(stepModel.getCadence());
            // RunStepmodel takes a float, so the stored stride length loses precision here.
            runStepmodel.setStrideLenght((float) stepModel.getStrideLength());
            runStepmodel.setTotalDistance(stepModel.getTotalDistance());
            params.addParamsStepmodel(runStepmodel);
        }

        // The call blocks while the Realm instance stays open; the managed record is still used
        // after it, in the transaction.
        final RunCommitResponse response = client.sendRunCommit(params);
        // A null response and a response with an error both count as failure. The run then keeps
        // its unsynced state and can be committed again later.
        ResponseError error = response != null ? response.getError() : null;
        if (response == null || error != null) {
            KLog.e("Zero", "run commit failed: " + error);
            realm.close();
            return;
        }
        // The record is managed by this same Realm, so it is changed in place and the instance is
        // closed only afterwards.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                record.setSyncId(response.getId());
                record.setUpdateTime(response.getUpdateTime());
                record.setSync(true);
            }
        });
        realm.close();
        KLog.i("Zero", "run committed: " + runStartTime);
    }
}
