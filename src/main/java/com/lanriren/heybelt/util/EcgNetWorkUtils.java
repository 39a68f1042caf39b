/*
 * Moves ECG recordings between the local Realm database and the remote service, and turns the
 * service's diagnosis, question, order, balance and product replies into app result objects.
 * Uploading runs commitUnSyncEcgRecords, then commitSingleRecord for each record, then
 * commitEcgFrameData to send the raw samples. Downloading runs handleSyncEcgRecordFromServer in
 * pages, then dowloadSingleRecordDetail for each record, then downloadOriEcgData to rebuild the
 * local sample file. In both directions a record's sync state in Realm changes only after the file
 * step has also succeeded. The class keeps no fields, and each method that touches Realm opens and
 * closes its own default instance.
 */
package com.lanriren.heybelt.util;

import android.text.TextUtils;

import com.lanriren.heybelt.database.model.ECGRecord;
import com.lanriren.heybelt.database.model.GStatus;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.http.bean.AccountDetail;
import com.lanriren.heybelt.http.bean.AlipaySignedOrder;
import com.lanriren.heybelt.http.bean.BalanceProducts;
import com.lanriren.heybelt.http.bean.DeleteOrderResult;
import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.http.bean.DoctorHotlineCall;
import com.lanriren.heybelt.http.bean.DoctorHotlineProducts;
import com.lanriren.heybelt.http.bean.EcgRecordSingle;
import com.lanriren.heybelt.http.bean.ExchangeServicePackage;
import com.lanriren.heybelt.http.bean.GetUserBalance;
import com.lanriren.heybelt.http.bean.ListOrderInfo;
import com.lanriren.heybelt.http.bean.SendDiagnoseResult;
import com.lanriren.heybelt.http.bean.SendEcgQaResult;
import com.lanriren.heybelt.http.bean.ServerTimestampDiff;
import com.lanriren.heybelt.http.bean.SubmitOrder;
import com.lanriren.heybelt.ui.model.HrvInfo;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prinetia.BanlanceProducesResponse;
import prinetia.BanlanceProduct;
import prinetia.Client;
import prinetia.CommitEcgFrameParams;
import prinetia.DeleteEcgParams;
import prinetia.DeletePayOrderParam;
import prinetia.DeletePayOrderParamResponse;
import prinetia.DiagnoseInfoListResponse;
import prinetia.DiagnoseInfoParams;
import prinetia.DiagnoseInfoResponse;
import prinetia.DiagnoseResponse;
import prinetia.DoctorHotlineCallResopnse;
import prinetia.EcgCommitRecordParams;
import prinetia.EcgCommitRecordResponse;
import prinetia.EcgDetailParams;
import prinetia.EcgDetailResponse;
import prinetia.EcgFrameResponse;
import prinetia.EcgGstatusLis;
import prinetia.EcgHeartrate;
import prinetia.EcgSyncFromIdResponse;
import prinetia.EcgSyncFromIdResponseCollection;
import prinetia.EcgSyncFromIdResponseSingle;
import prinetia.EcgSyncParams;
import prinetia.ExchangeServicePackageParams;
import prinetia.ExchangeServicePackageResponse;
import prinetia.GetFrameIndexParams;
import prinetia.GetFrameIndexResponse;
import prinetia.Hrv;
import prinetia.PayAccountDetailParam;
import prinetia.PayAccountDetailResponse;
import prinetia.PayDeal;
import prinetia.PayDoctorHotlineProduct;
import prinetia.PayDoctorHotlineProductsResponse;
import prinetia.PayEcgDiagnoseProduct;
import prinetia.PayEcgDiagnoseProductsResponse;
import prinetia.PayListOrderInfoParams;
import prinetia.PayListOrderInfoResponse;
import prinetia.PayOrderInfo;
import prinetia.PaySubmitOrderParam;
import prinetia.PaySubmitOrderResponse;
import prinetia.PayUserBalanceResponse;
import prinetia.PayZfbOrderParam;
import prinetia.PayZfbOrderResponse;
import prinetia.QAResponse;
import prinetia.ResponseError;
import prinetia.SendDiagnoseParams;
import prinetia.SendDiagnoseResponse;
import prinetia.SendEcgQaParams;
import prinetia.SendEcgQaResponse;

/**
 * Static wrappers around the prinetia Client. Every method gets a fresh client from
 * HttpUtils.newJimClient() and treats a null client as failure. The ECG sync methods report
 * failure as false, while the query methods return null, an empty list or a result object with
 * request and hasError fields.
 */
public class EcgNetWorkUtils {
    /**
     * Asks the server to delete the record with this server id. Returns true only when a reply
     * arrives without an error and that reply marks the record as no longer usable.
     */
    public static boolean deleteEcgRecordById(long id, long startTime) {
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client == null) {
            return false;
        }

        DeleteEcgParams deleteEcgParams = new DeleteEcgParams();
        deleteEcgParams.setId(id);
        KLog.i("Zero", "id: " + id);
        KLog.i("Zero", "startTime: " + startTime);
        // The reply describes the record after the call. A missing reply or an error is treated as
        // "not deleted".
        EcgSyncFromIdResponseSingle responseSingle = client.sendDeleteEcg(deleteEcgParams);
        KLog.i("Zero", "responseSingle: " + responseSingle);
        if (responseSingle == null || responseSingle.getError() != null) {
            if (responseSingle != null) {
                KLog.e("Zero", "error: " + responseSingle.getError());
            }
            return false;
        }
        // The result is the inverse of the returned usable flag. For example, usable=false gives
        // true (deleted), and usable=true gives false.
        boolean isDelete = !responseSingle.getUsable();
        KLog.i("Zero", "isDelete: " + isDelete);
        return isDelete;
    }

    /**
     * Uploads every local record that is usable but not yet synced, oldest startTime first. Each
     * record goes through commitSingleRecord, which opens its own Realm and flips the record's
     * sync flag on success. A failed upload is only logged, so the loop still tries later records,
     * and the failed one stays unsynced for the next call.
     */
    public static void commitUnSyncEcgRecords() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ECGRecord> ecgRecords = realm.where(ECGRecord.class)
                .equalTo("usable", true)
                .equalTo("sync", false).findAllSorted("startTime", Sort.ASCENDING);
        for (ECGRecord ecgRecord : ecgRecords) {
            KLog.e("Zero", "ecgRecord: " + ecgRecord.isSync());
            KLog.e("Zero", "ecgRecord: " + ecgRecord.getStartTime());
            // No HRV data is at hand for a backlog upload, so null is passed and no Hrv block is
            // attached to the commit.
            boolean result = commitSingleRecord(ecgRecord.getStartTime(), null);
            KLog.i("Zero", "result: " + result);
        }
        // Closed only after the loop because the RealmResults being iterated belong to this
        // instance.
        realm.close();
    }

    /**
     * Pulls records changed on the server in pages of 20, ordered by update time. The first
     * request starts from the newest updateTime among local usable records, or 0 when there are
     * none. Later requests start from the largest updateTime seen in earlier replies. The loop
     * continues while a page comes back full. For example, replies of 20, 20 and 7 items make
     * three requests, and the page of 7 ends the loop.
     */
    public static void handleSyncEcgRecordFromServer() {
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client == null) {
            return;
        }
        // Counts successful downloads across all pages. It is used only in the log.
        long downSize = 0;
        // Stays 0 until a reply item is read, and while it is 0 the start point comes from the
        // database.
        long maxUpdateTime = 0L;
        long collectionSize;
        do {
            // The database maximum is read on every pass but only used while maxUpdateTime is
            // still 0. That happens, for example, when the previous page held only null items.
            Realm realm = Realm.getDefaultInstance();
            // Only usable records count, so an unusable local record with a newer updateTime does
            // not move the start point forward.
            Number number = realm.where(ECGRecord.class).equalTo("usable", true).findAll().max("updateTime");
            long dbUpdateTime = 0;
            if (number != null) {
                dbUpdateTime = number.longValue();
            }
            realm.close();
            // The ternary prefers what this run has seen over the stored value. Example: database
            // max 1000 and a first page whose newest item is 1500 means the second request starts
            // from 1500.
            long fromUpdateTime = maxUpdateTime > 0 ? maxUpdateTime : dbUpdateTime;
            KLog.i("Zero", "maxUpdateTime: " + fromUpdateTime);
            EcgSyncParams params = new EcgSyncParams();
            params.setFromUpdateTime(fromUpdateTime);
            // The page size here must stay equal to the 20 in the loop condition. Otherwise a full
            // page would be mistaken for the last one, or the last one for a full one.
            params.setSize(20L);
            EcgSyncFromIdResponse ecgSyncFromIdResponse = client.sendEcgSync(params);
            KLog.i("Zero", "ecgSyncFromIdResponse: " + ecgSyncFromIdResponse);
            // An error or missing reply stops paging. Records already stored by earlier pages stay
            // in Realm.
            if (ecgSyncFromIdResponse == null || ecgSyncFromIdResponse.getError() != null) {
                if (ecgSyncFromIdResponse != null) {
                    KLog.e("Zero", "error: " + ecgSyncFromIdResponse.getError());
                }
                break;
            }
            EcgSyncFromIdResponseCollection collection = ecgSyncFromIdResponse.getCollection();
            // A reply without a collection is treated like an empty page and ends the sync.
            if (collection == null) {
                break;
            }
            collectionSize = collection.getSize();
            KLog.i("Zero", "collectionSize: " + collectionSize);
            // collectionSize is the count the server reported. Null items below are skipped but
            // still count toward it, so a page of 20 with some null slots still triggers another
            // request.
            for (int i = 0; i < collectionSize; i++) {
                EcgSyncFromIdResponseSingle responseSingle = collection.getItemAt(i);
                if (responseSingle == null) {
                    continue;
                }
                // Of these fields, dowloadSingleRecordDetail reads only the id. It fetches
                // everything else again through the detail request.
                EcgRecordSingle ecgRecordSingle = new EcgRecordSingle(responseSingle.getStartTime(), responseSingle.getDuration(),
                        responseSingle.getModify(), responseSingle.getId(), responseSingle.getUsersId());
                // A failed download ends the sync, so nothing newer is stored past it and the next
                // sync asks for it again.
                maxUpdateTime = AppUtils.max(maxUpdateTime, responseSingle.getUpdateTime());
                boolean download = dowloadSingleRecordDetail(ecgRecordSingle);
                if (!download) {
                    KLog.e("Zero", "download failure!!!");
                    // Setting the size to 0 makes the while condition false, so the break leaves
                    // the whole sync and not just this page.
                    collectionSize = 0;
                    break;
                } else {
                    downSize++;
                }
            }
            KLog.i("Zero", "collectionSize : " + collectionSize + " downSize: " + downSize);
        } while (collectionSize == 20);
    }

    /**
     * Fetches one record's detail by server id and builds an unmanaged ECGRecord from it,
     * including its g-status and heart-rate lists. It then downloads the raw ECG data. The record
     * is written to Realm only if that download succeeds, so a false return leaves the database
     * unchanged for this record.
     */
    static boolean dowloadSingleRecordDetail(EcgRecordSingle ecgRecordSingle) {
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client == null) {
            return false;
        }
        EcgDetailParams ecgDetailParams = new EcgDetailParams();
        ecgDetailParams.setId(ecgRecordSingle.id);
        EcgDetailResponse ecgDetailResponse = client.sendEcgDetail(ecgDetailParams);
        KLog.i("Zero", "ecgDetailResponse: " + ecgDetailResponse);
        // A missing reply or a server error both return false, which ends the paging loop in the
        // caller.
        if (ecgDetailResponse == null || ecgDetailResponse.getError() != null) {
            if (ecgDetailResponse != null) {
                KLog.e("Zero", "error: " + ecgDetailResponse.getError());
            }
            return false;
        }
        ECGRecord ecgRecord = new ECGRecord();
        ecgRecord.setStartTime(ecgDetailResponse.getStartTime());
        ecgRecord.setUpdateTime(ecgDetailResponse.getUpdateTime());
        // The server sends these values as longs, and the casts to int drop the upper bits of
        // anything past the int range.
        ecgRecord.setHealthIndex((int) ecgDetailResponse.getHealthIndex());
        ecgRecord.setmFatigue((int) ecgDetailResponse.getFatigue());
        ecgRecord.setDuration((int) ecgDetailResponse.getDuration());
        // The remote file URL is stored here for now. downloadOriEcgData replaces it with the
        // local file name after a successful download, and for unusable records it keeps the URL.
        ecgRecord.setFilePath(ecgDetailResponse.getFileUrl());
        ecgRecord.setType((int) ecgDetailResponse.getType());
        // The server id is kept as syncId because downloadOriEcgData uses it to request frames,
        // and it links the local record to the server copy.
        ecgRecord.setSyncId(ecgDetailResponse.getId());
        // Marked as synced because the data came from the server, so commitUnSyncEcgRecords will
        // not upload it back.
        ecgRecord.setSync(true);
        ecgRecord.setUsable(ecgDetailResponse.getUsable());
        // Empty lists are attached before filling, so the record carries non-null lists even when
        // the server reports zero entries.
        RealmList<HeartRate> heartRates = new RealmList<>();
        ecgRecord.setHeartRates(heartRates);
        RealmList<GStatus> gStatuses = new RealmList<>();
        ecgRecord.setgStatuses(gStatuses);
        int gStatusSize = (int) ecgDetailResponse.getSizeEcgGstatus();
        for (int i = 0; i < gStatusSize; i++) {
            EcgGstatusLis ecgGstatusListResponse = ecgDetailResponse.getItemAtEcgGstatus(i);
            // Null entries are skipped, so the stored list can be shorter than the size the server
            // reported.
            if (ecgGstatusListResponse == null) {
                continue;
            }
            GStatus gStatus = new GStatus();
            gStatus.setTimestamp(ecgGstatusListResponse.getTime());
            gStatus.setStatus((int) ecgGstatusListResponse.getStatus());
            gStatuses.add(gStatus);
        }
        int heartRateSize = (int) ecgDetailResponse.getSizeHeartrate();
        for (int i = 0; i < heartRateSize; i++) {
            EcgHeartrate ecgHeartrate = ecgDetailResponse.getItemAtHeartrate(i);
            if (ecgHeartrate == null) {
                continue;
            }
            HeartRate heartRate = new HeartRate();
            heartRate.setTimestamp(ecgHeartrate.getTime());
            heartRate.setRrIntervals(ecgHeartrate.getRrIntervals());
            heartRate.setSensorContactStatus((int) ecgHeartrate.getSensorContactStatus());
            heartRate.setEnergyExpanded((int) ecgHeartrate.getEnergyExpanded());
            heartRate.setValue((int) ecgHeartrate.getValue());
            heartRates.add(heartRate);
        }
        // The file is fetched before the write, so a stored usable record points at a local file
        // rather than a URL.
        boolean downLoad = downloadOriEcgData(ecgRecord);
        if (downLoad) {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    KLog.i("Zero", "ecgRecord: " + ecgRecord.isUsable());
                    // Inserts the record, or replaces a stored record with the same primary key,
                    // so a record fetched again on a later sync overwrites the old copy instead of
                    // duplicating it.
                    realm.copyToRealmOrUpdate(ecgRecord);
                }
            });
            realm.close();
            KLog.i("Zero", "下载心电记录成功");
            return true;
        }
        return false;
    }

    /**
     * 下载心电文件
     */
    static boolean downloadOriEcgData(ECGRecord ecgRecord) {
        // Unusable records have no sample file to fetch. Returning true still lets the caller
        // store them, which keeps deleted state in step with the server.
        if (!ecgRecord.isUsable()) {
            return true;
        }

        Client client = HttpUtils.newJimClient();
        if (client == null) {
            return false;
        }

        // The frame count comes from the duration in seconds. Example: 125 s gives 125 / 60 = 2
        // with remainder 5, so 3 frames (indices 0 to 2); 120 s gives exactly 2; 0 s gives no
        // requests, and the file is still renamed.
        int duration = ecgRecord.getDuration();
        long id = ecgRecord.getSyncId();

        // one frame per started minute of recording
        int count = duration % 60 == 0 ?
                duration / 60 : duration / 60 + 1;
        // One temporary stream receives every frame in index order, so the final file is the
        // frames joined end to end.
        DataOutputStream outputStream = EcgFileUtils.getEcgTmpDataOutputStream();
        KLog.i("Zero", "count: " + count);
        for (int i = 0; i < count; i++) {
            GetFrameIndexParams getFrameIndexParams = new GetFrameIndexParams();
            KLog.i("Zero", "id: " + id);
            KLog.i("Zero", "i: " + i);
            getFrameIndexParams.setId(id);
            // Frame indexes start at 0 and match the numbering commitEcgFrameData uses when
            // uploading.
            getFrameIndexParams.setFrameIndex(i);
            GetFrameIndexResponse getFrameIndexResponse = client.sendGetFrameIndexRequest(getFrameIndexParams);
            if (getFrameIndexResponse == null || getFrameIndexResponse.getError() != null) {
                if (getFrameIndexResponse != null) {
                    KLog.e("Zero", "error: " + getFrameIndexResponse.getError());
                }
                // On failure the stream is closed and the temporary file is not renamed, so the
                // record keeps its URL path and is not stored by the caller.
                try { outputStream.close(); } catch (Exception e) { e.printStackTrace(); }
                return false;
            }
            String url = getFrameIndexResponse.getUrl();
            KLog.i("Zero", "url: " + url);
            try {
                int[] ecgData = EcgFileUtils.downLoadFromUrl(url);
                // The last argument is true only on the final frame, which tells the writer that
                // no more data follows.
                EcgFileUtils.writeEcgDataToFile(outputStream, ecgData, i == count - 1);
            } catch (Exception e) {
                e.printStackTrace();
                try { outputStream.close(); } catch (Exception closing) { closing.printStackTrace(); }
                return false;
            }
        }
        // The temporary file is renamed to a name derived from the record's startTime. A null
        // result means the rename failed, which counts as a failed download.
        String newFileName = EcgFileUtils.renameToNewFile(ecgRecord.getStartTime());
        if (newFileName == null) {
            return false;
        }
        // The record now points at the local file. The caller then persists this path.
        ecgRecord.setFilePath(newFileName);
        return true;
    }


    /**
     * 上传单条心电记录
     */
    public static boolean commitSingleRecord(long startTime, HrvInfo hrvInfo) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ECGRecord> ecgRecords = realm.where(ECGRecord.class).equalTo("usable", true)
                .equalTo("startTime", startTime).findAll();
        // No usable record with this startTime means nothing to upload. An unusable record is also
        // rejected here.
        if (ecgRecords.size() <= 0) {
            realm.close();
            return false;
        }
        // If several usable records share the startTime, only the first one returned is uploaded.
        final ECGRecord ecgRecord = ecgRecords.get(0);
        KLog.i("Zero", "ecgRecord: " + ecgRecord.getStartTime());
        KLog.i("Zero", "ecgRecord: " + ecgRecord.isSync());
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client == null) {
            realm.close();
            return false;
        }

        EcgCommitRecordParams ecgCommitRecordParams = new EcgCommitRecordParams();
        ecgCommitRecordParams.setDuration(ecgRecord.getDuration());
        ecgCommitRecordParams.setFatigue(ecgRecord.getmFatigue());
        ecgCommitRecordParams.setHealthIndex(ecgRecord.getHealthIndex());
        ecgCommitRecordParams.setStartTime(ecgRecord.getStartTime());
        ecgCommitRecordParams.setType(ecgRecord.getType());
        // Status and heart-rate entries are sent in their stored order. The ordering on the server
        // therefore matches the local lists.
        for (int i = 0; i < ecgRecord.getgStatuses().size(); i++) {
            GStatus gStatus = ecgRecord.getgStatuses().get(i);
            EcgGstatusLis ecgGstatusLis = new EcgGstatusLis();
            ecgGstatusLis.setStatus(gStatus.getStatus());
            ecgGstatusLis.setTime(gStatus.getTimestamp());
            ecgCommitRecordParams.addParamsGstatusLis(ecgGstatusLis);
        }

        for (int i = 0; i < ecgRecord.getHeartRates().size(); i++) {
            HeartRate heartRate = ecgRecord.getHeartRates().get(i);
            EcgHeartrate ecgHeartrate = new EcgHeartrate();
            ecgHeartrate.setTime(heartRate.getTimestamp());
            ecgHeartrate.setSensorContactStatus(heartRate.getSensorContactStatus());
            ecgHeartrate.setEnergyExpanded(heartRate.getEnergyExpanded());
            ecgHeartrate.setRrIntervals(heartRate.getRrIntervals());
            ecgHeartrate.setValue(heartRate.getValue());
            ecgCommitRecordParams.addParamsHeartrate(ecgHeartrate);
        }

        // HRV values are optional. Most are cast to long, which truncates toward zero (for example
        // 42.9 becomes 42). pNN50 and the nonlinear measures are passed without a cast.
        if(hrvInfo != null){
            Hrv hrv = new Hrv();
            hrv.setHf((long)hrvInfo.getHF());
            hrv.setLF((long)hrvInfo.getLF());
            hrv.setLfhf((long)hrvInfo.getLFHF());
            hrv.setPnn50(hrvInfo.getPNN50());
            hrv.setRmssd((long)hrvInfo.getRMSSD());
            hrv.setSddn((long)hrvInfo.getSDNN());
            hrv.setTp((long)hrvInfo.getTP());
            hrv.setUlf((long)hrvInfo.getULF());
            hrv.setVlf((long)hrvInfo.getVLF());
            hrv.setApprEntropy(hrvInfo.getApprEntropy());
            hrv.setCoorDimension(hrvInfo.getCoorDimension());
            hrv.setEmbedDimension(hrvInfo.getEmbedDimension());
            hrv.setJoinEtropy(hrvInfo.getJoinEntropy());
            hrv.setLyapunoExp(hrvInfo.getLyapunoExp());

            ecgCommitRecordParams.setHrv(hrv);
        }

        // The summary is committed first because the id in its reply is needed to key the frame
        // uploads that follow.
        EcgCommitRecordResponse ecgCommitRecordResponse = client.sendEcgCommitRecord(ecgCommitRecordParams);
        KLog.i("Zero", "ecgCommitRecordResponse: " + ecgCommitRecordResponse);
        if (ecgCommitRecordResponse == null) {
            realm.close();
            return false;
        }
        final ResponseError error = ecgCommitRecordResponse.getError();
        if (error != null) {
            KLog.e("Zero", "error: " + error);
            realm.close();
            return false;
        }

        // If the frames fail after the summary was accepted, the local record stays unsynced. A
        // later retry then commits the summary again.
        boolean commitEcgFrameData = commitEcgFrameData(ecgCommitRecordResponse.getId(), ecgRecord.getFilePath());
        if (!commitEcgFrameData) {
            realm.close();
            return false;
        }

        // The record is managed by this Realm instance, so its fields can only be changed inside a
        // write transaction on it.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                KLog.e("Zero", "flag: " + (error == null));
                KLog.e("Zero", "ecgRecord: " + ecgRecord.getStartTime());
                ecgRecord.setUpdateTime(ecgCommitRecordResponse.getUpdateTime());
                ecgRecord.setSyncId(ecgCommitRecordResponse.getId());
                // The error branch returned earlier, so error is null at this point and the record
                // is marked as synced.
                ecgRecord.setSync(error == null);
                realm.copyToRealmOrUpdate(ecgRecord);
            }
        });
        realm.close();
        KLog.i("Zero", "上传心电数据成功");
        return true;
    }

    /**
     * 上传心电数据文件
     */
    static boolean commitEcgFrameData(long id, String fileName) {
        KLog.i("Zero", "id: " + id);
        KLog.i("Zero", "fileName: " + fileName);
        Client client = HttpUtils.newJimClient();
        // An empty or null path, like a missing file just below, fails without contacting the
        // server.
        if (client == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        RandomAccessFile rdf = null;
        try {
            rdf = new RandomAccessFile(file, "r");
            long len = rdf.length();
            KLog.i("Zero", "length: " + len);
            // 开始读取
            rdf.seek(0L);
            // The buffer size is even, so a full chunk never splits a sample across two frames.
            byte[] buf = new byte[30000];
            KLog.i("Zero", "buf.length: " + buf.length);
            int count = 0;
            while (true) {
                // read returns -1 at end of file, which ends the loop. A short read still yields a
                // frame made from the bytes that were read.
                int i = rdf.read(buf, 0, buf.length);
                KLog.i("Zero", "len: " + i);
                if (i < 0) {
                    break;
                }
                // Integer division turns the byte count into samples. A trailing odd byte, for
                // example in a 5001-byte chunk, is dropped.
                int[] data = new int[i / 2];
                CommitEcgFrameParams commitEcgFrameParams = new CommitEcgFrameParams();
                commitEcgFrameParams.setId(id);
                commitEcgFrameParams.setFrameIndex(count);
                KLog.i("Zero", "id: " + id);
                KLog.i("Zero", "count: " + count);
                // The counter moves up before the send, so each chunk gets the next index even if
                // the request later fails.
                count++;
                KLog.i("Zero", "data.length: " + data.length);
                for (int j = 0; j < data.length; j++) {
                    // Each pair of bytes becomes one sample through bytesToShort, which sets the
                    // byte order. The sample is then widened to int.
                    data[j] = BytesUtils.bytesToShort(new byte[]{buf[2 * j], buf[2 * j + 1]});
                    commitEcgFrameParams.addParamsData(data[j]);
                }
                EcgFrameResponse ecgFrameResponse = client.sendEcgFrame(commitEcgFrameParams);
                if (ecgFrameResponse == null || ecgFrameResponse.getError() != null) {
                    if (ecgFrameResponse != null) {
                        KLog.e("Zero", "error: " + ecgFrameResponse.getError());
                    }
                    // Returning here still runs the finally block, so the file is closed on this
                    // path too.
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception while opening or reading the file, or while sending, ends the upload
            // with false.
            KLog.e("Zero", e.getMessage());
            e.printStackTrace();
            return false;

        } finally {
            try {
                if (rdf != null) rdf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KLog.i("Zero", "上传心电数据文件成功");
        return true;
    }

    /**
     * 提交诊断请求
     */
    public static SendDiagnoseResult commitForDoctor(long id, String desc) {
        KLog.i("Zero", "id: " + id);
        KLog.i("Zero", "desc: " + desc);
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client == null) {
            return null;
        }

        SendDiagnoseParams sendDiagnoseParams = new SendDiagnoseParams();
        sendDiagnoseParams.setId(id);
        sendDiagnoseParams.setDesc(desc);
        SendDiagnoseResponse sendDiagnoseResponse = client.sendDiagnoseRequest(sendDiagnoseParams);
        KLog.i("Zero", "sendDiagnoseResponse: " + sendDiagnoseResponse);
        if (sendDiagnoseResponse == null) {
            return null;
        }
        ResponseError error = sendDiagnoseResponse.getError();
        // On the error path request is left at its default, and only hasError and the error
        // details are filled in.
        if (error != null) {
            KLog.e("Zero", "error: " + error);
            SendDiagnoseResult sendDiagnoseResult = new SendDiagnoseResult();
            sendDiagnoseResult.key = error.getKey();
            sendDiagnoseResult.hasError = true;
            sendDiagnoseResult.status = error.getStatus();
            sendDiagnoseResult.message = error.getMessage();
            sendDiagnoseResult.statusText = error.getStatusText();
            return sendDiagnoseResult;
        }
        // The reply's id, request time and description, result and diagnosis time fill the success
        // object.
        SendDiagnoseResult sendDiagnoseResult = new SendDiagnoseResult(
                sendDiagnoseResponse.getId(), sendDiagnoseResponse.getRequestTime(),sendDiagnoseResponse.getRequestDesc(),
                sendDiagnoseResponse.getResult(), sendDiagnoseResponse.getDiagnoseTime());
        sendDiagnoseResult.request = true;
        KLog.i("Zero", "sendDiagnoseResult: " + sendDiagnoseResult);

        return sendDiagnoseResult;
    }

    /**
     * 提交问答请求
     */
    public static SendEcgQaResult commitQuestion(long id, String question) {
        KLog.i("Zero", "id: " + id);
        KLog.i("Zero", "question: " + question);
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client == null) {
            return null;
        }

        SendEcgQaParams sendEcgQaParams = new SendEcgQaParams();
        sendEcgQaParams.setId(id);
        sendEcgQaParams.setQa(question);
        SendEcgQaResponse sendEcgQaResponse = client.sendEcgQa(sendEcgQaParams);
        KLog.i("Zero", "sendEcgQaResponse: " + sendEcgQaResponse);
        if (sendEcgQaResponse == null) {
            return null;
        }

        ResponseError error = sendEcgQaResponse.getError();
        if (error != null) {
            KLog.e("Zero", "error: " + error);
            SendEcgQaResult sendEcgQaResult = new SendEcgQaResult();
            sendEcgQaResult.key = error.getKey();
            sendEcgQaResult.hasError = true;
            sendEcgQaResult.status = error.getStatus();
            sendEcgQaResult.message = error.getMessage();
            sendEcgQaResult.statusText = error.getStatusText();
            return sendEcgQaResult;
        }
        // The success object carries both question and answer fields with their times, as returned
        // by the server.
        SendEcgQaResult sendEcgQaResult = new SendEcgQaResult(sendEcgQaResponse.getId(),
                sendEcgQaResponse.getQuestion(), sendEcgQaResponse.getQuestionTime(),
                sendEcgQaResponse.getAnswer(), sendEcgQaResponse.getAnswerTime()
        );
        sendEcgQaResult.request = true;
        KLog.i("Zero", "sendEcgQaResult: " + sendEcgQaResult);
        return sendEcgQaResult;
    }

    /**
     * Fetches the diagnosis and question threads for all given record ids in one request. The
     * result is never null: a missing client, a missing reply or an error all give an empty list,
     * just like an empty reply, so callers cannot tell failure from "no diagnoses". An empty ids
     * array still sends a request, with no ids.
     */
    public static ArrayList<DiagnoseInfoListResult> handleSyncEcgDiagnoseFromServer(long... ids) {
        KLog.i("Zero", "ids: " + Arrays.toString(ids));
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        ArrayList<DiagnoseInfoListResult> results = new ArrayList<>();
        if (client == null) {
            return results;
        }

        DiagnoseInfoParams diagnoseInfoParams = new DiagnoseInfoParams();
        for (int i = 0; i < ids.length; i++) {
            diagnoseInfoParams.addParamsId(ids[i]);
        }
        DiagnoseInfoListResponse diagnoseInfoListResponse = client.getEcgDiagnoseInfoList(diagnoseInfoParams);
        KLog.i("Zero", "diagnoseInfoListResponse: " + diagnoseInfoListResponse);
        // Errors are only logged. The empty list created above is returned.
        if (diagnoseInfoListResponse == null || diagnoseInfoListResponse.getError() != null) {
            if (diagnoseInfoListResponse != null) {
                KLog.e("Zero", "error: " + diagnoseInfoListResponse.getError());
            }
            return results;
        }
        long size = diagnoseInfoListResponse.getSize();
        KLog.i("Zero", "size: " + size);
        for (int i = 0; i < size; i++) {
            DiagnoseInfoResponse diagnoseInfoResponse = diagnoseInfoListResponse.getItemAt(i);
            // Null items are skipped, so the result can hold fewer entries than the reported size.
            if (diagnoseInfoResponse == null) {
                continue;
            }
            DiagnoseInfoListResult diagnoseInfoListResult = new DiagnoseInfoListResult();
            // The entry is added before its fields are set. Because it is the same object, the
            // list ends up with the filled values.
            results.add(diagnoseInfoListResult);
            diagnoseInfoListResult.setId(diagnoseInfoResponse.getId());
            DiagnoseResponse diagnoseResponse = diagnoseInfoResponse.getDiagnose();
            // Without a diagnosis the entry has only its id. Its diagnose and qa fields are not
            // set, and the question list is built only inside this branch.
            if (diagnoseResponse != null) {
                DiagnoseInfoListResult.DiagnoseBean diagnoseBean = new DiagnoseInfoListResult.DiagnoseBean();
                diagnoseInfoListResult.setDiagnose(diagnoseBean);
                diagnoseBean.setDiagnosetime(diagnoseResponse.getDiagnoseTime());
                diagnoseBean.setEcgrecordid(diagnoseResponse.getEcgRecordId());
                diagnoseBean.setRequestdesc(diagnoseResponse.getRequestDesc());
                diagnoseBean.setRequesttime(diagnoseResponse.getRequestTime());
                diagnoseBean.setResult(diagnoseResponse.getResult());
                ArrayList<DiagnoseInfoListResult.QaBean> allQaBeans = new ArrayList<>();
                diagnoseInfoListResult.setQa(allQaBeans);

                // The question list is filled in server order. Null questions are skipped.
                long N = diagnoseInfoResponse.getQaSize();
                for (int k = 0; k < N; k++) {
                    QAResponse qaResponse = diagnoseInfoResponse.getQaAt(k);
                    if (qaResponse == null) {
                        continue;
                    }
                    DiagnoseInfoListResult.QaBean qaBean = new DiagnoseInfoListResult.QaBean();
                    allQaBeans.add(qaBean);
                    qaBean.setEcgrecordid(qaResponse.getEcgRecordId());
                    qaBean.setAnswer(qaResponse.getAnswer());
                    qaBean.setAnswertime(qaResponse.getAnswerTime());
                    qaBean.setQuestion(qaResponse.getQuestion());
                    qaBean.setQuestiontime(qaResponse.getQuestionTime());
                }
            }
        }
        KLog.i("Zero", "results: " + results);
        return results;
    }

    /**
     * 获取支付订单列表
     */
    public static ListOrderInfo getListOrderInfo(long offset, long limit) {
        KLog.i("Zero", "offset: " + offset);
        KLog.i("Zero", "limit: " + limit);
        ListOrderInfo info = new ListOrderInfo();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            PayListOrderInfoParams payListOrderInfoParams = new PayListOrderInfoParams( );
            payListOrderInfoParams.setOffset(offset);
            payListOrderInfoParams.setLimit(limit);
            PayListOrderInfoResponse response = client.payListOrderInfo(payListOrderInfoParams);
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                ResponseError error = response.getError();
                // On error the server's key, message, status text and status are copied, and list
                // stays unset.
                if (error != null) {
                    info.hasError = true;
                    info.key = error.getKey();
                    info.message = error.getMessage();
                    info.statusText = error.getStatusText();
                    info.status = error.getStatus();
                } else {
                    info.request = true;
                    long size = response.getSize();
                    List<ListOrderInfo.OrderInfoBean> list = new ArrayList<>();
                    info.list = list;
                    KLog.i("Zero", "size: " + size);
                    for (int i = 0; i < size; i++) {
                        // The bean is created before the null check, but only beans with a
                        // matching order are added, so null items leave no gap in the list.
                        ListOrderInfo.OrderInfoBean bean = new ListOrderInfo.OrderInfoBean();
                        PayOrderInfo payOrderInfo = response.getItemAt(i);
                        if (payOrderInfo == null) {
                            continue;
                        }
                        list.add(bean);
                        bean.balance = payOrderInfo.getBalance();
                        bean.channel = payOrderInfo.getChannel();
                        bean.clientorderid = payOrderInfo.getClientOrderId();
                        bean.gift = payOrderInfo.getGift();
                        bean.id = payOrderInfo.getId();
                        bean.isfinishpay = payOrderInfo.getIsFinishPay();
                        bean.ordertime = payOrderInfo.getOrderTime();
                        bean.payforusersid = payOrderInfo.getPayForUsersId();
                        bean.paytime = payOrderInfo.getPayTime();
                        bean.price = payOrderInfo.getPrice();
                        bean.pricebalance = payOrderInfo.getPriceBalance();
                        bean.productdetail = payOrderInfo.getProductDetail();
                        bean.productid = payOrderInfo.getProductId();
                        bean.amount = payOrderInfo.getAmount();
                        bean.quantity = payOrderInfo.getQuantity();
                        bean.thirdpartyid = payOrderInfo.getThirdPartyId();
                        bean.servicetype = payOrderInfo.getServiceType();
                        bean.picurl = payOrderInfo.getPicUrl();
                    }
                    KLog.i("Zero", "info: " + info);
                }
            }
        }
        return info;
    }

    /**
     * 删除支付订单
     */
    public static DeleteOrderResult deleteOrder(long orderId) {
        KLog.i("Zero", "orderId: " + orderId);
        DeleteOrderResult deleteOrderResult = new DeleteOrderResult();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            DeletePayOrderParam deletePayOrderParam = new DeletePayOrderParam();
            deletePayOrderParam.setOrderId(orderId);
            DeletePayOrderParamResponse response = client.deletePayOrder(deletePayOrderParam);
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                deleteOrderResult.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    deleteOrderResult.hasError = true;
                    deleteOrderResult.key = error.getKey();
                    deleteOrderResult.message = error.getMessage();
                    deleteOrderResult.statusText = error.getStatusText();
                    deleteOrderResult.status = error.getStatus();
                } else {
                    // The server's result value is stored as deleteresult only when there is no
                    // error.
                    deleteOrderResult.deleteresult = response.getResult();
                }
            }
        }
        return deleteOrderResult;
    }

    /**
     * Fetches the current user's id and balance. request means a reply arrived, and hasError marks
     * a server error. Both stay false when no client could be made.
     */
    public static GetUserBalance getUserBalance() {
        GetUserBalance getUserBalance = new GetUserBalance();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            PayUserBalanceResponse response = client.getUserBalance();
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                getUserBalance.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    getUserBalance.hasError = true;
                    getUserBalance.key = error.getKey();
                    getUserBalance.message = error.getMessage();
                    getUserBalance.statusText = error.getStatusText();
                    getUserBalance.status = error.getStatus();
                } else {
                    getUserBalance.userId = response.getUserId();
                    getUserBalance.balance = response.getBalance();
                    KLog.i("Zero", "result: " + getUserBalance);
                }
            }
        }
        return getUserBalance;
    }

    /**
     * Asks the server whether the doctor hotline may be called. canCall holds the server's result
     * only when the reply has no error.
     */
    public static DoctorHotlineCall getDoctorHotlineCall() {
        DoctorHotlineCall doctorHotlineCall = new DoctorHotlineCall();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            DoctorHotlineCallResopnse response = client.doctorHotlineCall();
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                doctorHotlineCall.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    doctorHotlineCall.hasError = true;
                    doctorHotlineCall.key = error.getKey();
                    doctorHotlineCall.message = error.getMessage();
                    doctorHotlineCall.statusText = error.getStatusText();
                    doctorHotlineCall.status = error.getStatus();
                } else {
                    doctorHotlineCall.canCall = response.getResult();
                    KLog.i("Zero", "result: " + doctorHotlineCall);
                }
            }
        }
        return doctorHotlineCall;
    }

    /**
     * Sends an order id for exchange into a service package. On success the reply's user id and
     * resulting balance are copied. The request and hasError flags follow the same rules as
     * getUserBalance.
     */
    public static ExchangeServicePackage getExchangeServicePackage(long orderId) {
        ExchangeServicePackage exchangeServicePackage = new ExchangeServicePackage();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            ExchangeServicePackageParams exchangeServicePackageParams = new ExchangeServicePackageParams();
            exchangeServicePackageParams.setOrderId(orderId);
            ExchangeServicePackageResponse response = client.exchangeServicePackage(exchangeServicePackageParams);
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                exchangeServicePackage.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    exchangeServicePackage.hasError = true;
                    exchangeServicePackage.key = error.getKey();
                    exchangeServicePackage.message = error.getMessage();
                    exchangeServicePackage.statusText = error.getStatusText();
                    exchangeServicePackage.status = error.getStatus();
                } else {
                    exchangeServicePackage.usersId = response.getUsersId();
                    exchangeServicePackage.balance = response.getBalance();
                    KLog.i("Zero", "result: " + exchangeServicePackage);
                }
            }
        }
        return exchangeServicePackage;
    }

    /**
     * Fetches one page of account balance changes, using offset and limit. Each deal becomes a
     * bean with its change amount, creation time, gift and user id, in server order.
     */
    public static AccountDetail getAccountDetail(long offset, long limit) {
        KLog.i("Zero", "offset: " + offset);
        KLog.i("Zero", "limit: " + limit);
        AccountDetail result = new AccountDetail();
        Client client = HttpUtils.newJimClient();
        if (client != null) {
            PayAccountDetailParam payAccountDetailParam = new PayAccountDetailParam();
            payAccountDetailParam.setOffset(offset);
            payAccountDetailParam.setLimit(limit);
            PayAccountDetailResponse response = client.getPayAccountDetail(payAccountDetailParam);
            if (response != null) {
                result.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    result.hasError = true;
                    result.key = error.getKey();
                    result.message = error.getMessage();
                    result.statusText = error.getStatusText();
                    result.status = error.getStatus();
                } else {
                    long size = response.getSize();
                    KLog.i("Zero", "size: " + size);
                    // The list is created only for replies without an error, so callers should
                    // check hasError before reading it.
                    List<AccountDetail.AcountDetailBean> list = new ArrayList<>();
                    result.list = list;
                    for (int i = 0; i < size; i++) {
                        PayDeal payDeal = response.getItemAt(i);
                        AccountDetail.AcountDetailBean bean = new AccountDetail.AcountDetailBean();
                        list.add(bean);
                        bean.changeBalance = payDeal.getChangeBalance();
                        bean.createTime = payDeal.getCreateTime();
                        bean.gift = payDeal.getGift();
                        bean.usersId = payDeal.getUserId();
                    }
                    KLog.i("Zero", "result: " + result);
                }
            }
        }
        return result;
    }

    /**
     * Lists the balance top-up products offered by the server. Each one is copied with its name,
     * balance, price, gift and product id.
     */
    public static BalanceProducts getBalanceProducts() {
        KLog.i("Zero", "");
        BalanceProducts result = new BalanceProducts();
        Client client = HttpUtils.newJimClient();
        if (client != null) {
            BanlanceProducesResponse response = client.balanceProducts();
            if (response != null) {
                result.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    result.hasError = true;
                    result.key = error.getKey();
                    result.message = error.getMessage();
                    result.statusText = error.getStatusText();
                    result.status = error.getStatus();
                } else {
                    long size = response.getSize();
                    KLog.i("Zero", "size: " + size);
                    List<BalanceProducts.BalanceProductsBean> list = new ArrayList<>();
                    result.list = list;
                    for (int i = 0; i < size; i++) {
                        BanlanceProduct banlanceProduct = response.getItemAt(i);
                        BalanceProducts.BalanceProductsBean bean = new BalanceProducts.BalanceProductsBean();
                        list.add(bean);
                        bean.balance = banlanceProduct.getBalance();
                        bean.bname = banlanceProduct.getName();
                        bean.price = banlanceProduct.getPrice();
                        bean.gift = banlanceProduct.getGift();
                        bean.productId = banlanceProduct.getProductId();
                    }
                    KLog.i("Zero", "result: " + result);
                }
            }
        }
        return result;
    }

    /**
     * Creates a payment order for quantity units of a product. On success the server's full order
     * record, including id, price, balance share and payment state, is copied into the result for
     * the next payment step.
     */
    public static SubmitOrder getSubmitOrder(long productId, long quantity) {
        KLog.i("Zero", "productId: " + productId);
        SubmitOrder result = new SubmitOrder();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            PaySubmitOrderParam paySubmitOrderParam = new PaySubmitOrderParam();
            paySubmitOrderParam.setProductId(productId);
            paySubmitOrderParam.setQuantity(quantity);
            PaySubmitOrderResponse response = client.paySubmitOrder(paySubmitOrderParam);
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                result.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    result.hasError = true;
                    result.key = error.getKey();
                    result.message = error.getMessage();
                    result.statusText = error.getStatusText();
                    result.status = error.getStatus();
                } else {
                    // All order fields come from the reply. Nothing is computed locally, so price
                    // and balance shares match what the server charged.
                    result.payforusersid = response.getPayForUsersId();
                    result.id = response.getId();
                    result.balance = response.getBalance();
                    result.channel = response.getChannel();
                    result.clientorderid = response.getClientOrderId();
                    result.gift = response.getGift();
                    result.isfinishpay = response.getIsFinishPay();
                    result.ordertime = response.getOrderTime();
                    result.paytime = response.getPayTime();
                    result.price = response.getPrice();
                    result.pricebalance = response.getPriceBalance();
                    result.productdetail = response.getProductDetail();
                    result.productid = response.getProductId();
                    KLog.i("Zero", "result: " + result);
                }
            }
        }
        return result;
    }

    /**
     * Requests the signed order data needed for Alipay payment of an existing order. The server's
     * order string is kept as orderSignId.
     */
    public static AlipaySignedOrder getAlipaySignedOrder(long orderId) {
        KLog.i("Zero", "orderId: " + orderId);
        AlipaySignedOrder result = new AlipaySignedOrder();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            PayZfbOrderParam payZfbOrderParam = new PayZfbOrderParam();
            payZfbOrderParam.setOrderId(orderId);
            PayZfbOrderResponse response = client.getPayZfbOrder(payZfbOrderParam);
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                result.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    result.hasError = true;
                    result.key = error.getKey();
                    result.message = error.getMessage();
                    result.statusText = error.getStatusText();
                    result.status = error.getStatus();
                } else {
                    result.orderSignId = response.getOrder();
                    KLog.i("Zero", "result: " + result);
                }
            }
        }
        return result;
    }

    /**
     * Builds a ServerTimestampDiff and obtains a client, then returns the object as created. The
     * client is used only in the log.
     */
    public static ServerTimestampDiff getServerTimestampDiff() {
        KLog.i("Zero", "");
        ServerTimestampDiff result = new ServerTimestampDiff();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            KLog.i("Zero", "result: " + result);
        }
        return result;
    }

    /**
     * Lists the doctor hotline products. Each one is copied with its name, price,
     * price-in-balance, picture URL and product id.
     */
    public static DoctorHotlineProducts getDoctorHotlineProducts() {
        KLog.i("Zero", "");
        DoctorHotlineProducts result = new DoctorHotlineProducts();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            PayDoctorHotlineProductsResponse response = client.doctorHotlineProducts();
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                result.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    result.hasError = true;
                    result.key = error.getKey();
                    result.message = error.getMessage();
                    result.statusText = error.getStatusText();
                    result.status = error.getStatus();
                } else {
                    long size = response.getSize();
                    KLog.i("Zero", "size: " + size);
                    List<DoctorHotlineProducts.DoctorHotlineProductsBean> list = new ArrayList<>();
                    result.list = list;
                    for (int i = 0; i < size; i++) {
                        PayDoctorHotlineProduct jimBean = response.getItemAt(i);
                        DoctorHotlineProducts.DoctorHotlineProductsBean bean = new DoctorHotlineProducts.DoctorHotlineProductsBean();
                        list.add(bean);
                        bean.priceBalance = jimBean.getPriceBalance();
                        bean.bname = jimBean.getName();
                        bean.price = jimBean.getPrice();
                        bean.picUrl = jimBean.getPicUrl();
                        bean.productId = jimBean.getProductId();
                    }
                    KLog.i("Zero", "result: " + result);
                }
            }
        }
        return result;
    }

    /**
     * Lists the ECG diagnosis products. The shared DoctorHotlineProducts type is reused because
     * the fields it fills are the same as those for hotline products.
     */
    public static DoctorHotlineProducts getEcgDiagnoseProducts() {
        KLog.i("Zero", "");
        DoctorHotlineProducts result = new DoctorHotlineProducts();
        Client client = HttpUtils.newJimClient();
        KLog.i("Zero", "client: " + client);
        if (client != null) {
            PayEcgDiagnoseProductsResponse response = client.ecgDiagnoseProducts();
            KLog.i("Zero", "response: " + response);
            if (response != null) {
                result.request = true;
                ResponseError error = response.getError();
                if (error != null) {
                    result.hasError = true;
                    result.key = error.getKey();
                    result.message = error.getMessage();
                    result.statusText = error.getStatusText();
                    result.status = error.getStatus();
                } else {
                    long size = response.getSize();
                    KLog.i("Zero", "size: " + size);
                    List<DoctorHotlineProducts.DoctorHotlineProductsBean> list = new ArrayList<>();
                    result.list = list;
                    for (int i = 0; i < size; i++) {
                        PayEcgDiagnoseProduct jimBean = response.getItemAt(i);
                        DoctorHotlineProducts.DoctorHotlineProductsBean bean = new DoctorHotlineProducts.DoctorHotlineProductsBean();
                        list.add(bean);
                        bean.priceBalance = jimBean.getPriceBalance();
                        bean.bname = jimBean.getName();
                        bean.price = jimBean.getPrice();
                        bean.picUrl = jimBean.getPicUrl();
                        bean.productId = jimBean.getProductId();
                    }
                    KLog.i("Zero", "result: " + result);
                }
            }
        }
        return result;
    }
}
