// Stand-in for the cloud server behind the prinetia client library: accounts and sessions, runs, ECG records, doctor requests and questions, news and firmware releases, kept in memory.
package prinetia;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One server for every client in the process. A user call reads the session token from the
 * client's cookie file (written at login or registration); without a known token it answers a
 * ResponseError with status 401. Files it hands out (avatars, ECG samples, news, firmware) are
 * written to a temporary directory and addressed by file: URLs.
 */
@DoNotInstrument
public final class CloudService {
    private static final String COOKIE_NAME = "prinetia_session";
    private static CloudService sInstance;

    public static synchronized CloudService get() {
        if (sInstance == null) {
            sInstance = new CloudService();
        }
        return sInstance;
    }

    /** Forgets everything stored and deletes the files served so far. */
    static synchronized void reset() {
        File[] served = sInstance == null || sInstance.mServedDir == null ? null : sInstance.mServedDir.listFiles();
        for (File f : served == null ? new File[0] : served) {
            f.delete();
        }
        if (served != null) {
            sInstance.mServedDir.delete();
        }
        sInstance = null;
    }

    static final class User {
        long id;
        long registerTime;
        String phone;
        String email;
        String password;
        String nickname = "";
        long gender = -1;
        String birthday = "";
        long height;
        long weight;
        String avatarUrl = "";
    }

    /** What runs and ECG records have alike: one user's record, changed at updateTime. */
    static class UserRecord {
        long id;
        long userId;
        long updateTime;
    }

    static final class Run extends UserRecord {
        long startTime;
        RunCommitParams data;
    }

    static final class Ecg extends UserRecord {
        boolean usable;
        EcgCommitRecordParams data;
        final TreeMap<Long, int[]> frames = new TreeMap<>();
        DiagnoseResponse diagnose;
        final List<QAResponse> qa = new ArrayList<>();
    }

    private final List<User> mUsers = new ArrayList<>();
    private final Map<String, User> mSessions = new HashMap<>();
    private final Map<User, String> mResetCodes = new HashMap<>();
    private final Random mRandom = new Random();
    private final List<Run> mRuns = new ArrayList<>();
    private final List<Ecg> mEcgs = new ArrayList<>();
    private final CloudBilling mBilling = new CloudBilling(this);
    private long mLastId;
    private long mLastStamp;
    private File mServedDir;

    CloudBilling billing() {
        return mBilling;
    }

    // ---- the doctor's side (tests play the doctor through these)

    /** Gives the result of the diagnosis requested for an ECG record (its server id). */
    public synchronized boolean answerDiagnose(long recordId, String result) {
        Ecg ecg = ecgById(recordId);
        if (ecg == null || ecg.diagnose == null) {
            return false;
        }
        ecg.diagnose.result = result;
        ecg.diagnose.diagnoseTime = now();
        return true;
    }

    /** Answers the oldest unanswered question about an ECG record (its server id). */
    public synchronized boolean answerQuestion(long recordId, String answer) {
        Ecg ecg = ecgById(recordId);
        for (QAResponse q : ecg == null ? new ArrayList<QAResponse>() : ecg.qa) {
            if (q.answerTime == 0) {
                q.answer = answer;
                q.answerTime = now();
                return true;
            }
        }
        return false;
    }

    // ---- SMS and e-mail delivery (cannot be had here: the phone's or mailbox's side)

    /** The last password reset code sent to this phone number or e-mail address, or null. */
    public synchronized String lastResetCode(String account) {
        return mResetCodes.get(userByAccount(account, account));
    }

    // ---- accounts

    synchronized UserInfoResponse register(String cookiePath, RegisterParams p) {
        UserInfoResponse r = new UserInfoResponse();
        String phone = trim(p.phone);
        String email = trim(p.email);
        if ((phone.isEmpty() && email.isEmpty()) || trim(p.password).isEmpty()) {
            r.error = error(400, "invalid_params", "A phone number or email and a password are needed");
            return r;
        }
        if (userByAccount(phone, email) != null) {
            r.error = error(409, "account_exists", "This account is already registered");
            return r;
        }
        User u = new User();
        u.id = nextId();
        u.registerTime = now();
        u.phone = phone;
        u.email = email;
        u.password = p.password;
        mUsers.add(u);
        return loggedIn(cookiePath, u, r);
    }

    synchronized UserInfoResponse login(String cookiePath, LoginParams p) {
        UserInfoResponse r = new UserInfoResponse();
        User u = userByAccount(trim(p.phone), trim(p.email));
        if (u == null) {
            r.error = error(404, "account_not_found", "This account is not registered");
        } else if (!u.password.equals(p.password)) {
            r.error = error(401, "wrong_password", "Wrong account or password");
        } else {
            loggedIn(cookiePath, u, r);
        }
        return r;
    }

    /** Sends a new password reset code to the account's phone or e-mail address; the error, or null. */
    synchronized ResponseError sendResetCode(String phone, String email) {
        User u = userByAccount(trim(phone), trim(email));
        if (u == null) {
            return error(404, "account_not_found", "This account is not registered");
        }
        mResetCodes.put(u, String.format("%06d", mRandom.nextInt(1000000)));
        return null;
    }

    synchronized ResetPasswordResponse resetPassword(ResetPasswordParams p) {
        ResetPasswordResponse r = new ResetPasswordResponse();
        User u = userByAccount(trim(p.phone), trim(p.email));
        if (u == null) {
            r.error = error(404, "account_not_found", "This account is not registered");
        } else if (!mResetCodes.containsKey(u) || !mResetCodes.get(u).equals(trim(p.code))) {
            r.error = error(400, "wrong_code", "Wrong verification code");
        } else if (trim(p.password).isEmpty()) {
            r.error = error(400, "invalid_params", "A new password is needed");
        } else {
            u.password = p.password;
            mResetCodes.remove(u);
        }
        return r;
    }

    synchronized void logout(String cookiePath) {
        mSessions.remove(readCookie(cookiePath));
        new File(cookiePath).delete();
    }

    synchronized UpdateUserResponse updateUser(String cookiePath, UpdateUserParams p) {
        UpdateUserResponse r = new UpdateUserResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        u.gender = p.gender;
        u.height = p.height;
        u.weight = p.weight;
        u.birthday = p.birthday == null ? u.birthday : p.birthday;
        u.nickname = p.nickname == null ? u.nickname : p.nickname;
        return r;
    }

    /** Takes a data URI ("data:image/jpeg;base64,..."), stores the image and makes it the avatar. */
    synchronized UploadAvatarResponse uploadAvatarBase64(String cookiePath, String dataUri) {
        UploadAvatarResponse r = new UploadAvatarResponse();
        User u = sessionUser(cookiePath);
        int comma = dataUri == null ? -1 : dataUri.indexOf(',');
        byte[] image = comma > 0 && dataUri.startsWith("data:image/") && dataUri.substring(0, comma).endsWith(";base64")
                ? Base64.getDecoder().decode(dataUri.substring(comma + 1)) : new byte[0];
        if (u == null) {
            r.error = unauthorized();
        } else if (image.length == 0) {
            r.error = error(400, "invalid_image", "The image is empty or not readable");
        } else {
            File file = new File(servedDir(), "avatar_" + u.id + "_" + nextId() + "." + dataUri.substring(11, comma - 7));
            write(file, image);
            u.avatarUrl = file.toURI().toString();
            r.url = u.avatarUrl;
            r.message = "Avatar uploaded";
        }
        return r;
    }

    // ---- news and firmware (no session needed)

    /** Pages through the news items of the asked language; none for a language without news. */
    synchronized NewsDigestResponse newsDigest(NewsDigestParams p) {
        List<String[]> rows = readTable("news_" + p.language + ".tsv");
        NewsDigestResponse r = new NewsDigestResponse();
        r.collection = new NewsDigestCollection();
        for (long i = p.fromPage * p.pageSize; i < Math.min(rows.size(), (p.fromPage + 1) * p.pageSize); i++) {
            NewsDigest digest = new NewsDigest();
            digest.title = rows.get((int) i)[0];
            digest.thumbURL = servedResource("news/" + rows.get((int) i)[1]);
            digest.articleURL = servedResource("news/" + rows.get((int) i)[2]);
            r.collection.items.add(digest);
        }
        return r;
    }

    /** The newest release for this hardware type (the data file lists them oldest first), or none. */
    synchronized FirmwareOtaInfoResponse firmwareLastOta(String deviceType) {
        FirmwareOtaInfoResponse r = null;
        for (String[] row : readTable("firmware.tsv")) {
            if (row[0].equals(deviceType)) {
                r = new FirmwareOtaInfoResponse();
                r.version = row[1];
                r.downloadURL = servedResource("firmware/" + row[2]);
            }
        }
        return r;
    }

    // ---- runs

    /** Stores a run under its start time, replacing an earlier commit of the same run. */
    synchronized RunCommitResponse runCommit(String cookiePath, RunCommitParams p) {
        RunCommitResponse r = new RunCommitResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        Run run = runByStartTime(u, p.startTime);
        if (run == null) {
            run = new Run();
            run.id = nextId();
            run.userId = u.id;
            run.startTime = p.startTime;
            mRuns.add(run);
        }
        run.data = p;
        run.updateTime = nextStamp();
        r.id = run.id;
        r.updateTime = run.updateTime;
        return r;
    }

    synchronized RunSyncFromIdResponse runSync(String cookiePath, RunSyncParams p) {
        RunSyncFromIdResponse r = new RunSyncFromIdResponse();
        User u = sessionUser(cookiePath);
        if (u != null) {
            r.collection = new RunSyncFromIdResponseCollection();
            for (Run run : changedSince(mRuns, u, p.fromUpdateTime, p.size)) {
                r.collection.items.add(runSingle(run));
            }
        }
        return r;
    }

    synchronized RunDetailResponse runDetail(String cookiePath, RunDetailParams p) {
        RunDetailResponse r = new RunDetailResponse();
        User u = sessionUser(cookiePath);
        for (Run run : mRuns) {
            if (u != null && run.userId == u.id && run.id == p.id) {
                r.result = new RunResult();
                r.result.locations.addAll(run.data.locations);
                r.result.heartrates.addAll(run.data.heartrates);
                r.result.stepmodels.addAll(run.data.stepmodels);
            }
        }
        return r;
    }

    /** Marks the run with this start time unusable; the next sync hands the change out. */
    synchronized RunSyncFromIdResponseSingle deleteRun(String cookiePath, DeleteRunParams p) {
        User u = sessionUser(cookiePath);
        Run run = u == null ? null : runByStartTime(u, p.startTime);
        if (run == null) {
            RunSyncFromIdResponseSingle r = new RunSyncFromIdResponseSingle();
            r.error = u == null ? unauthorized() : error(404, "run_not_found", "No such run");
            return r;
        }
        run.data.usable = false;
        run.updateTime = nextStamp();
        return runSingle(run);
    }

    // ---- ECG records

    /** Stores an ECG record under its start time (a repeated commit drops the frames sent before). */
    synchronized EcgCommitRecordResponse ecgCommit(String cookiePath, EcgCommitRecordParams p) {
        EcgCommitRecordResponse r = new EcgCommitRecordResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        Ecg ecg = null;
        for (Ecg e : mEcgs) {
            ecg = e.userId == u.id && e.data.startTime == p.startTime ? e : ecg;
        }
        if (ecg == null) {
            ecg = new Ecg();
            ecg.id = nextId();
            ecg.userId = u.id;
            mEcgs.add(ecg);
        }
        ecg.data = p;
        ecg.usable = true;
        ecg.frames.clear();
        ecg.updateTime = nextStamp();
        r.id = ecg.id;
        r.updateTime = ecg.updateTime;
        return r;
    }

    synchronized EcgFrameResponse ecgFrame(String cookiePath, CommitEcgFrameParams p) {
        EcgFrameResponse r = new EcgFrameResponse();
        Ecg ecg = usersEcg(cookiePath, p.id);
        if (ecg == null) {
            r.error = ecgError(cookiePath);
        } else {
            ecg.frames.put(p.frameIndex, Arrays.copyOf(p.data, p.dataSize));
        }
        return r;
    }

    synchronized EcgSyncFromIdResponse ecgSync(String cookiePath, EcgSyncParams p) {
        EcgSyncFromIdResponse r = new EcgSyncFromIdResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        r.collection = new EcgSyncFromIdResponseCollection();
        for (Ecg ecg : changedSince(mEcgs, u, p.fromUpdateTime, p.size)) {
            r.collection.items.add(ecgSingle(ecg));
        }
        return r;
    }

    /** The record's summary and samples; fileUrl addresses the whole recording, empty once deleted. */
    synchronized EcgDetailResponse ecgDetail(String cookiePath, EcgDetailParams p) {
        EcgDetailResponse r = new EcgDetailResponse();
        Ecg ecg = usersEcg(cookiePath, p.id);
        if (ecg == null) {
            r.error = ecgError(cookiePath);
            return r;
        }
        r.id = ecg.id;
        r.startTime = ecg.data.startTime;
        r.updateTime = ecg.updateTime;
        r.healthIndex = ecg.data.healthIndex;
        r.fatigue = ecg.data.fatigue;
        r.duration = ecg.data.duration;
        r.type = ecg.data.type;
        r.usable = ecg.usable;
        r.gstatus.addAll(ecg.data.gstatus);
        r.heartrates.addAll(ecg.data.heartrates);
        r.fileUrl = ecg.frames.isEmpty() ? "" : writeSamples("ecg_" + ecg.id + ".dat", ecg.frames.values());
        return r;
    }

    synchronized GetFrameIndexResponse ecgFrameFile(String cookiePath, GetFrameIndexParams p) {
        GetFrameIndexResponse r = new GetFrameIndexResponse();
        Ecg ecg = usersEcg(cookiePath, p.id);
        int[] frame = ecg == null ? null : ecg.frames.get(p.frameIndex);
        if (frame == null) {
            r.error = ecg == null ? ecgError(cookiePath) : error(404, "frame_not_found", "No such frame");
        } else {
            r.url = writeSamples("ecg_" + ecg.id + "_" + p.frameIndex + ".dat", Arrays.asList(frame));
        }
        return r;
    }

    /** Marks the record unusable and drops its samples; the next sync hands the change out. */
    synchronized EcgSyncFromIdResponseSingle deleteEcg(String cookiePath, DeleteEcgParams p) {
        Ecg ecg = usersEcg(cookiePath, p.id);
        if (ecg == null) {
            EcgSyncFromIdResponseSingle r = new EcgSyncFromIdResponseSingle();
            r.error = ecgError(cookiePath);
            return r;
        }
        ecg.usable = false;
        ecg.frames.clear();
        ecg.updateTime = nextStamp();
        return ecgSingle(ecg);
    }

    // ---- doctor requests and questions (the wearer's side)

    /** Stores a diagnosis request for a usable record; the result stays empty until answerDiagnose. */
    synchronized SendDiagnoseResponse diagnoseRequest(String cookiePath, SendDiagnoseParams p) {
        SendDiagnoseResponse r = new SendDiagnoseResponse();
        Ecg ecg = usersEcg(cookiePath, p.id);
        if (ecg == null || !ecg.usable) {
            r.error = ecgError(cookiePath);
            return r;
        }
        ecg.diagnose = new DiagnoseResponse();
        ecg.diagnose.ecgRecordId = ecg.id;
        ecg.diagnose.requestDesc = trim(p.desc);
        ecg.diagnose.requestTime = now();
        ecg.diagnose.result = "";
        r.id = ecg.id;
        r.requestTime = ecg.diagnose.requestTime;
        r.requestDesc = ecg.diagnose.requestDesc;
        r.result = "";
        return r;
    }

    /** Stores a question about a usable record; the answer stays empty until answerQuestion. */
    synchronized SendEcgQaResponse question(String cookiePath, SendEcgQaParams p) {
        SendEcgQaResponse r = new SendEcgQaResponse();
        Ecg ecg = usersEcg(cookiePath, p.id);
        if (ecg == null || !ecg.usable) {
            r.error = ecgError(cookiePath);
            return r;
        }
        QAResponse q = new QAResponse();
        q.ecgRecordId = ecg.id;
        q.question = p.qa;
        q.questionTime = now();
        q.answer = "";
        ecg.qa.add(q);
        r.id = ecg.id;
        r.question = q.question;
        r.questionTime = q.questionTime;
        r.answer = "";
        return r;
    }

    /** One entry per asked record that has a diagnosis request or a question. */
    synchronized DiagnoseInfoListResponse diagnoseInfoList(String cookiePath, DiagnoseInfoParams p) {
        DiagnoseInfoListResponse r = new DiagnoseInfoListResponse();
        if (sessionUser(cookiePath) == null) {
            r.error = unauthorized();
        }
        for (long id : p.ids) {
            Ecg ecg = usersEcg(cookiePath, id);
            if (ecg != null && (ecg.diagnose != null || !ecg.qa.isEmpty())) {
                DiagnoseInfoResponse info = new DiagnoseInfoResponse();
                info.id = ecg.id;
                info.diagnose = ecg.diagnose;
                info.qa.addAll(ecg.qa);
                r.items.add(info);
            }
        }
        return r;
    }

    // ---- helpers shared with CloudBilling

    synchronized User sessionUser(String cookiePath) {
        String token = readCookie(cookiePath);
        return token == null ? null : mSessions.get(token);
    }

    synchronized long nextId() {
        return ++mLastId;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static ResponseError error(long status, String key, String message) {
        ResponseError e = new ResponseError();
        e.status = status;
        e.key = key;
        e.message = message;
        return e;
    }

    static ResponseError unauthorized() {
        return error(401, "unauthorized", "Please log in again");
    }

    /** Rows of a tab-separated data file under /prinetia/data/ ('#' lines are comments). */
    static List<String[]> readTable(String name) {
        List<String[]> rows = new ArrayList<>();
        InputStream in = CloudService.class.getResourceAsStream("/prinetia/data/" + name);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        rows.add(line.split("\t"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** The file: URL of a shipped data file, copied into the served directory. */
    synchronized String servedResource(String name) {
        File file = new File(servedDir(), name.replace('/', '_'));
        try (InputStream in = CloudService.class.getResourceAsStream("/prinetia/data/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.toURI().toString();
    }

    // ---- private helpers

    private UserInfoResponse loggedIn(String cookiePath, User u, UserInfoResponse r) {
        String token = UUID.randomUUID().toString();
        new File(cookiePath).getParentFile().mkdirs();
        write(new File(cookiePath), (COOKIE_NAME + "=" + token).getBytes(StandardCharsets.UTF_8));
        mSessions.put(token, u);
        r.id = u.id;
        r.registerTime = u.registerTime;
        r.infoNickname = u.nickname;
        r.infoGender = u.gender;
        r.phone = u.phone;
        r.email = u.email;
        r.infoBirthday = u.birthday;
        r.avatarURL = u.avatarUrl;
        r.infoHeight = u.height;
        r.infoWeight = u.weight;
        return r;
    }

    private static String readCookie(String cookiePath) {
        try {
            String text = new String(Files.readAllBytes(new File(cookiePath).toPath()), StandardCharsets.UTF_8);
            return text.startsWith(COOKIE_NAME + "=") ? text.substring(COOKIE_NAME.length() + 1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private User userByAccount(String phone, String email) {
        for (User u : mUsers) {
            if ((!phone.isEmpty() && phone.equals(u.phone)) || (!email.isEmpty() && email.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    private long nextStamp() {
        mLastStamp = Math.max(now(), mLastStamp + 1);
        return mLastStamp;
    }

    /** The user's records changed after fromUpdateTime, oldest change first, at most size of them. */
    private static <R extends UserRecord> List<R> changedSince(List<R> records, User u, long fromUpdateTime, long size) {
        records.sort((a, b) -> Long.compare(a.updateTime, b.updateTime));
        List<R> changed = new ArrayList<>();
        for (R record : records) {
            if (record.userId == u.id && record.updateTime > fromUpdateTime && changed.size() < size) {
                changed.add(record);
            }
        }
        return changed;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private Run runByStartTime(User u, long startTime) {
        for (Run run : mRuns) {
            if (run.userId == u.id && run.startTime == startTime) {
                return run;
            }
        }
        return null;
    }

    /** A run's summary; its heart-rate summary is worked out from the stored samples. */
    private static RunSyncFromIdResponseSingle runSingle(Run run) {
        RunSyncFromIdResponseSingle s = new RunSyncFromIdResponseSingle();
        s.id = run.id;
        s.startTime = run.startTime;
        s.updateTime = run.updateTime;
        s.duration = run.data.duration;
        s.distance = run.data.distance;
        s.usable = run.data.usable;
        s.heartinfo = new RunHeartinfo();
        s.heartinfo.time = run.startTime;
        s.heartinfo.count = run.data.heartrates.size();
        for (RunHeartrate h : run.data.heartrates) {
            s.heartinfo.avg += h.value;
        }
        s.heartinfo.avg /= Math.max(1, s.heartinfo.count);
        return s;
    }

    private Ecg ecgById(long id) {
        for (Ecg ecg : mEcgs) {
            if (ecg.id == id) {
                return ecg;
            }
        }
        return null;
    }

    private Ecg usersEcg(String cookiePath, long id) {
        User u = sessionUser(cookiePath);
        Ecg ecg = ecgById(id);
        return u != null && ecg != null && ecg.userId == u.id ? ecg : null;
    }

    private ResponseError ecgError(String cookiePath) {
        return sessionUser(cookiePath) == null ? unauthorized() : error(404, "ecg_not_found", "No such ECG record");
    }

    private static EcgSyncFromIdResponseSingle ecgSingle(Ecg ecg) {
        EcgSyncFromIdResponseSingle s = new EcgSyncFromIdResponseSingle();
        s.id = ecg.id;
        s.usersId = ecg.userId;
        s.startTime = ecg.data.startTime;
        s.duration = ecg.data.duration;
        s.modify = ecg.updateTime;
        s.updateTime = ecg.updateTime;
        s.usable = ecg.usable;
        return s;
    }

    /** Writes 16-bit samples big-endian, as the app's ECG files hold them, and returns the URL. */
    private String writeSamples(String name, Iterable<int[]> frames) {
        File file = new File(servedDir(), name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            for (int[] frame : frames) {
                for (int sample : frame) {
                    out.writeShort(sample);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.toURI().toString();
    }

    private static void write(File file, byte[] bytes) {
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private File servedDir() {
        try {
            mServedDir = mServedDir != null ? mServedDir : Files.createTempDirectory("prinetia-cloud").toFile();
            return mServedDir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
