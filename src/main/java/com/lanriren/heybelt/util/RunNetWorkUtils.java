/*
 * Moves run data between the local Realm store and the server through the shared Prinetia client.
 * syncRunRecords pulls records page by page in update-time order, fetches each record's detail,
 * and stores the record with its heart info, locations, heart rates and step models. It then
 * passes the record to saveBestRecord, which writes best-time entries for the distances the run
 * covers. deleteRunRecordById asks the server to delete a run by its start time, and
 * commitUnSyncRunRecords hands every local record not yet marked synced to RunningServiceUtil.
 * Realm instances are opened per call and closed on each normal exit.
 */
package com.lanriren.heybelt.util;

import com.lanriren.heybelt.database.model.FiveKmBest;
import com.lanriren.heybelt.database.model.HalfMarathonBest;
import com.lanriren.heybelt.database.model.HeartInfo;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.MarathonBest;
import com.lanriren.heybelt.database.model.OneKmBest;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.database.model.StepModel;
import com.lanriren.heybelt.database.model.TenKmBest;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.service.RunningServiceUtil;
import com.lanriren.heybelt.ui.model.RunDetails;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import prinetia.Client;
import prinetia.DeleteRunParams;
import prinetia.RunDetailParams;
import prinetia.RunDetailResponse;
import prinetia.RunHeartinfo;
import prinetia.RunHeartrate;
import prinetia.RunLocation;
import prinetia.RunResult;
import prinetia.RunStepmodel;
import prinetia.RunSyncFromIdResponse;
import prinetia.RunSyncFromIdResponseCollection;
import prinetia.RunSyncFromIdResponseSingle;
import prinetia.RunSyncParams;

public class RunNetWorkUtils {

    public RunNetWorkUtils() {

    }


    /**
     * Sends only the start time. Returns true only when a client exists, the server answers
     * without an error and the answered record is marked not usable; any other case returns false,
     * including a missing client or a null response.
     */
    public static boolean deleteRunRecordById(long id, long runStartTime) {
        boolean isDelete = false;
        Client client = HttpUtils.newJimClient();
        if (client != null) {
            DeleteRunParams deleteRunParams = new DeleteRunParams();
            deleteRunParams.setStartTime(runStartTime);

            RunSyncFromIdResponseSingle response = client.sendDeleteRun(deleteRunParams);
            if (response != null && response.getError() == null) {
                isDelete = !response.getUsable();
                KLog.i("Zero", "isDelete: " + isDelete);
            } else {
                if (response != null) {
                    KLog.e("Zero", "error: " + response.getError());
                }

            }
        }

        return isDelete;
    }

    /**
     * Pages through server records newer than the local data, 20 at a time, and commits each page
     * in one write transaction; pages already committed stay stored if a later page returns early.
     */
    public static void syncRunRecords() {
        Client client = HttpUtils.newJimClient();

        if (client != null) {
            // The loop repeats only while a page returns exactly maxLimit items, so a short page,
            // or collectionSize forced to 0, ends the sync.
            long collectionSize, maxLimit = 20;

            long lastUpdateTime = 0;
            int downSize = 0;
            do {
                // A fresh Realm is opened for each page and closed on every exit path from this
                // iteration, so no instance outlives its page.
                Realm realm = Realm.getDefaultInstance();
                long maxUpdateTime =0;
                // The first page starts from the newest stored updateTime, or from 0 when no
                // record or value exists.
                Number tmp = realm.where(RunRecord.class).findAll().max("updateTime");
                if(tmp != null){
                    maxUpdateTime = tmp.longValue();
                }
                // After the first page, lastUpdateTime carries on from the newest item seen; for
                // example, a full page whose items reach updateTime 500 makes the next request
                // start from 500.
                if (lastUpdateTime > 0L) {
                    maxUpdateTime = lastUpdateTime;
                }
                KLog.i("Zero", "maxUpdateTime: " + maxUpdateTime);
                RunSyncParams runSyncParams = new RunSyncParams();
                runSyncParams.setFromUpdateTime(maxUpdateTime);
                runSyncParams.setSize(maxLimit);

                RunSyncFromIdResponse response = client.sendRunSync(runSyncParams);

                // A null response or collection stops the whole sync without writing this page;
                // earlier pages are already committed.
                if (response == null) {
                    realm.close();
                    return;
                }

                final RunSyncFromIdResponseCollection items = response.getCollection();

                if (items == null) {
                    realm.close();
                    return;
                }
                collectionSize = items.getSize();
                realm.beginTransaction();

                // Null items are skipped but still count toward collectionSize, so a full page
                // with gaps still asks for another page.
                for (int i = 0; i < collectionSize; i++) {
                    final RunSyncFromIdResponseSingle singleData = items.getItemAt(i);
                    if (singleData == null) continue;

                    RunRecord record = new RunRecord();
                    record.setSyncId(singleData.getId());
                    record.setStartTime(singleData.getStartTime());
                    record.setUpdateTime(singleData.getUpdateTime());
                    // This advances before the checks below. A record without its heart info or
                    // detail ends the sync, so nothing newer is stored past it and the next sync asks
                    // for it again.
                    lastUpdateTime = AppUtils.max(lastUpdateTime, singleData.getUpdateTime());

                    record.setDuration((int) singleData.getDuration());
                    record.setDistance(singleData.getDistance());

                    record.setUsable(singleData.getUsable());

                    // Setting collectionSize to 0 before the break ends the do-while after the
                    // partial page commits; records stored before this item are kept.
                    RunHeartinfo heartinfo = singleData.getHeartinfo();
                    if (heartinfo == null) {
                        collectionSize = 0;
                        break;
                    }
                    HeartInfo info = new HeartInfo();
                    info.setStartTime(heartinfo.getTime());
                    info.setCount((int) heartinfo.getCount());
                    info.setAvgHr((int) heartinfo.getAvg());

                    record.setHeartInfo(info);
                    realm.copyToRealmOrUpdate(info);
                    record.setUsable(singleData.getUsable());

                    record.setSync(true);


                    RunDetailParams runDetailParams = new RunDetailParams();
                    runDetailParams.setId(singleData.getId());
                    // One detail request per record, made while this page's write transaction is
                    // open, supplies the record's locations, heart rates and step models.
                    RunDetailResponse detailResponse = client.sendRunDetail(runDetailParams);
                    // A null detailResponse is handled the same way as a null result.
                    RunResult runResult = detailResponse == null ? null : detailResponse.getResult();
                    if (runResult == null) {
                        collectionSize = 0;
                        break;
                    }

                    // Fresh lists are attached before they are filled, so an updated record holds
                    // only the children from this response; null children are skipped.
                    RealmList<Location> locations = new RealmList<>();
                    record.setLocations(locations);
                    for (int j = 0; j < runResult.getSizeLocation(); j++) {
                        RunLocation location = runResult.getItemAtLocation(j);

                        if (location == null) continue;
                        Location l = new Location();
                        l.setTimestamp(location.getTime());
                        l.setLongitude(location.getLongitude());
                        l.setLatitude(location.getLatitude());
                        l.setSpeed(location.getSpeed());
                        realm.copyToRealmOrUpdate(l);
                        record.getLocations().add(l);
                    }

                    RealmList<HeartRate> heartRates = new RealmList<>();
                    record.setHeartRates(heartRates);
                    for (int j = 0; j < runResult.getSizeHeartrate(); j++) {
                        RunHeartrate heartrate = runResult.getItemAtHeartrate(j);
                        if (heartrate == null) continue;
                        HeartRate heart = new HeartRate();
                        heart.setTimestamp(heartrate.getTime());
                        heart.setValue((int) heartrate.getValue());
                        heart.setSensorContactStatus((int) heartrate.getSensorContactStatus());
                        heart.setEnergyExpanded((int) heartrate.getEnergyExpanded());
                        heart.setRrIntervals(heartrate.getRrIntervals());
                        realm.copyToRealmOrUpdate(heart);
                        record.getHeartRates().add(heart);
                    }

                    RealmList<StepModel> stepModels = new RealmList<>();
                    record.setStepModels(stepModels);
                    for (int j = 0; j < runResult.getSizeStepmodel(); j++) {
                        RunStepmodel stepmodel = runResult.getItemAtStepmodel(j);
                        if (stepmodel == null) continue;
                        StepModel model = new StepModel();
                        model.setTimestamp(stepmodel.getTime());
                        model.setSpeed(stepmodel.getSpeed());
                        model.setCadence((int) stepmodel.getCadence());
                        model.setStrideLength(stepmodel.getStrideLenght());
                        model.setTotalDistance(stepmodel.getTotalDistance());
                        realm.copyToRealmOrUpdate(model);
                        record.getStepModels().add(model);
                    }
                    KLog.i("Zero", "usable: " + record.isUsable());
                    KLog.i("Zero", "runRecord: " + record);
                    realm.copyToRealmOrUpdate(record);

                    // saveBestRecord receives the unmanaged record built here, so its distance and
                    // lists are read from memory, not from Realm.
                    saveBestRecord(record);

                }
                // One commit covers every record of the page, including a page cut short by a
                // missing heart info or detail.
                realm.commitTransaction();
                realm.close();
                // downSize only counts pages for the log line.
                downSize++;
                KLog.i("Zero", "collectionSize : " + collectionSize + " downSize: " + downSize);
            } while (collectionSize == maxLimit);
        }
    }

    /**
     * Hands each local record whose isSync is false to RunningServiceUtil.update2Service, oldest
     * start time first; only the start time leaves this method, so nothing Realm-managed is used
     * after close.
     */
    public static void commitUnSyncRunRecords() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RunRecord> realmResults = realm.where(RunRecord.class).equalTo("isSync", false).findAllSorted("startTime", Sort.ASCENDING);

        for (RunRecord runRecord : realmResults) {
            RunningServiceUtil.update2Service(runRecord.getStartTime());
        }
        realm.close();
    }

    /**
     * Writes best-time entries for a usable record. The run is measured from its locations, or
     * from its step models when it has no locations, and one entry is written for each distance
     * constant that its distance strictly exceeds.
     */
    public static void saveBestRecord(RunRecord runRecord) {
        if (runRecord != null && runRecord.isUsable()) {

            RealmList realmList;

            // A raw RealmList lets either list type be passed to RunUtils.computeLocations.
            if (runRecord.getLocations().size() > 0) {
                realmList = runRecord.getLocations();
            } else {
                realmList = runRecord.getStepModels();
            }

            final RunDetails runDetails = RunUtils.computeLocations(realmList);

            // The transactions below, which Realm runs on a background thread, capture only the
            // final locals startTime and runDetails, so runRecord itself is never read there.
            Realm realm = Realm.getDefaultInstance();
            final long startTime = runRecord.getStartTime();

            // Each threshold is checked on its own with a strict comparison: a distance equal to a
            // constant gets no entry for it, and a long run can get several entries.
            if (runRecord.getDistance() > Constants.RUN_1KM) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        OneKmBest bestRecord = new OneKmBest();
                        bestRecord.setStartTime(startTime);
                        bestRecord.setDuration(RunUtils.computeMinDuration(runDetails, Constants.RUN_1KM));
                        realm.copyToRealmOrUpdate(bestRecord);
                    }
                });

            }

            if (runRecord.getDistance() > Constants.RUN_5KM) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        FiveKmBest bestRecord = new FiveKmBest();
                        bestRecord.setStartTime(startTime);
                        bestRecord.setDuration(RunUtils.computeMinDuration(runDetails, Constants.RUN_5KM));
                        realm.copyToRealmOrUpdate(bestRecord);
                    }
                });
            }

            if (runRecord.getDistance() > Constants.RUN_10KM) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        TenKmBest bestRecord = new TenKmBest();
                        bestRecord.setStartTime(startTime);
                        bestRecord.setDuration(RunUtils.computeMinDuration(runDetails, Constants.RUN_10KM));
                        realm.copyToRealmOrUpdate(bestRecord);
                    }
                });


            }

            if (runRecord.getDistance() > Constants.RUN_HALF_MARATHON) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        HalfMarathonBest bestRecord = new HalfMarathonBest();
                        bestRecord.setStartTime(startTime);
                        bestRecord.setDuration(RunUtils.computeMinDuration(runDetails, Constants.RUN_HALF_MARATHON));
                        realm.copyToRealmOrUpdate(bestRecord);
                    }
                });

            }

            if (runRecord.getDistance() > Constants.RUN_FULL_MARATHON) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        MarathonBest bestRecord = new MarathonBest();
                        bestRecord.setStartTime(startTime);
                        bestRecord.setDuration(RunUtils.computeMinDuration(runDetails, Constants.RUN_FULL_MARATHON));
                        realm.copyToRealmOrUpdate(bestRecord);
                    }
                });
            }
            // This closes only this method's instance; the async transactions open their own.
            realm.close();
        }
    }
}
