// Stand-in for the cloud server behind the prinetia client library: accounts and sessions, runs, ECG records, doctor requests and questions, news and firmware releases, kept in memory.
package prinetia;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One server for every client in the process. A user call reads the session token from the
 * client's cookie file (written at login or registration); without a known token it answers a
 * ResponseError with status 401. Files it hands out (avatars, ECG samples, news pages, firmware)
 * are written to a temporary directory and addressed by file: URLs.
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

    /**
     * Forgets every account, session, record and order, and deletes the files served so far.
     */
    static synchronized void reset() {
        if (sInstance != null) {
            sInstance.deleteServedFiles();
            sInstance = null;
        }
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
        long balance;
    }

    static final class Run {
        long id;
        long userId;
        long startTime;
        long updateTime;
        long duration;
        double distance;
        boolean usable;
        List<RunLocation> locations;
        List<RunHeartrate> heartrates;
        List<RunStepmodel> stepmodels;
    }

    static final class Ecg {
        long id;
        long userId;
        long startTime;
        long updateTime;
        long duration;
        long fatigue;
        long healthIndex;
        long type;
        boolean usable;
        List<EcgGstatusLis> gstatus;
        List<EcgHeartrate> heartrates;
        Hrv hrv;
        final TreeMap<Long, int[]> frames = new TreeMap<>();
        DiagnoseResponse diagnose;
        final List<QAResponse> qa = new ArrayList<>();
    }

    private final List<User> mUsers = new ArrayList<>();
    private final Map<String, User> mSessions = new HashMap<>();
    private final List<Run> mRuns = new ArrayList<>();
    private final Map<Long, TreeMap<Long, RunUpdateBestParams>> mBests = new HashMap<>();
    private final List<Ecg> mEcgs = new ArrayList<>();
    private final CloudBilling mBilling = new CloudBilling(this);
    private long mLastId;
    private long mLastStamp;
    private File mServedDir;

    private CloudService() {
    }

    CloudBilling billing() {
        return mBilling;
    }

    // ---- the doctor's side (tests play the doctor through these)

    /**
     * Gives the result of the diagnosis requested for an ECG record (its server id). Returns false
     * when no diagnosis was requested for it.
     */
    public synchronized boolean answerDiagnose(long recordId, String result) {
        Ecg ecg = ecgById(recordId);
        if (ecg == null || ecg.diagnose == null) {
            return false;
        }
        ecg.diagnose.result = result;
        ecg.diagnose.diagnoseTime = now();
        return true;
    }

    /**
     * Answers the oldest unanswered question about an ECG record (its server id). Returns false
     * when every question is answered already.
     */
    public synchronized boolean answerQuestion(long recordId, String answer) {
        Ecg ecg = ecgById(recordId);
        if (ecg != null) {
            for (QAResponse q : ecg.qa) {
                if (q.answerTime == 0) {
                    q.answer = answer;
                    q.answerTime = now();
                    return true;
                }
            }
        }
        return false;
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
        for (User u : mUsers) {
            if ((!phone.isEmpty() && phone.equals(u.phone)) || (!email.isEmpty() && email.equals(u.email))) {
                r.error = error(409, "account_exists", "This account is already registered");
                return r;
            }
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
        String phone = trim(p.phone);
        String email = trim(p.email);
        User found = null;
        for (User u : mUsers) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                found = u;
            }
        }
        for (User u : mUsers) {
            if (found == null && !email.isEmpty() && email.equals(u.email)) {
                found = u;
            }
        }
        if (found == null) {
            r.error = error(404, "account_not_found", "This account is not registered");
        } else if (!found.password.equals(p.password)) {
            r.error = error(401, "wrong_password", "Wrong account or password");
        } else {
            loggedIn(cookiePath, found, r);
        }
        return r;
    }

    synchronized void logout(String cookiePath) {
        String token = readCookie(cookiePath);
        if (token != null) {
            mSessions.remove(token);
            new File(cookiePath).delete();
        }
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
        if (p.birthday != null) {
            u.birthday = p.birthday;
        }
        if (p.nickname != null) {
            u.nickname = p.nickname;
        }
        return r;
    }

    /**
     * Takes a data URI ("data:image/jpeg;base64,..."), stores the image as a file and makes it the
     * user's avatar.
     */
    synchronized UploadAvatarResponse uploadAvatarBase64(String cookiePath, String dataUri) {
        UploadAvatarResponse r = new UploadAvatarResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        int comma = dataUri == null ? -1 : dataUri.indexOf(',');
        byte[] image = null;
        if (comma > 0 && dataUri.startsWith("data:image/") && dataUri.substring(0, comma).endsWith(";base64")) {
            try {
                image = Base64.getDecoder().decode(dataUri.substring(comma + 1));
            } catch (IllegalArgumentException e) {
                image = null;
            }
        }
        if (image == null || image.length == 0) {
            r.error = error(400, "invalid_image", "The image is empty or not readable");
            return r;
        }
        String type = dataUri.substring("data:image/".length(), comma - ";base64".length());
        try {
            File file = new File(servedDir(), "avatar_" + u.id + "_" + nextId() + "." + type);
            Files.write(file.toPath(), image);
            u.avatarUrl = file.toURI().toString();
        } catch (IOException e) {
            r.error = storageFailed(e);
            return r;
        }
        r.url = u.avatarUrl;
        r.message = "Avatar uploaded";
        return r;
    }

    // ---- news and firmware (no session needed)

    /**
     * Pages through the news items of the asked language (English when there are none for it).
     */
    synchronized NewsDigestResponse newsDigest(NewsDigestParams p) {
        String language = p.language == null ? "" : p.language.toLowerCase(Locale.ROOT);
        List<String[]> rows = readTable("news_" + language + ".tsv");
        if (rows.isEmpty()) {
            rows = readTable("news_en.tsv");
        }
        NewsDigestResponse r = new NewsDigestResponse();
        r.collection = new NewsDigestCollection();
        long from = p.fromPage * p.pageSize;
        for (long i = Math.max(0, from); i < Math.min(rows.size(), from + p.pageSize); i++) {
            String[] row = rows.get((int) i);
            NewsDigest digest = new NewsDigest();
            digest.title = row[0];
            digest.thumbURL = servedResource("news/" + row[1]);
            digest.articleURL = servedResource("news/" + row[2]);
            r.collection.items.add(digest);
        }
        return r;
    }

    /**
     * The highest version released for this hardware type, or no answer when there is none.
     */
    synchronized FirmwareOtaInfoResponse firmwareLastOta(String deviceType) {
        String[] newest = null;
        for (String[] row : readTable("firmware.tsv")) {
            if (row[0].equals(deviceType) && (newest == null || compareVersions(row[1], newest[1]) > 0)) {
                newest = row;
            }
        }
        if (newest == null) {
            return null;
        }
        FirmwareOtaInfoResponse r = new FirmwareOtaInfoResponse();
        r.version = newest[1];
        r.downloadURL = servedResource("firmware/" + newest[2]);
        return r;
    }

    // ---- runs

    /**
     * Stores a run under its start time, replacing an earlier commit of the same run.
     */
    synchronized RunCommitResponse runCommit(String cookiePath, RunCommitParams p) {
        RunCommitResponse r = new RunCommitResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        Run run = runByStartTime(u.id, p.startTime);
        if (run == null) {
            run = new Run();
            run.id = nextId();
            run.userId = u.id;
            run.startTime = p.startTime;
            mRuns.add(run);
        }
        run.duration = p.duration;
        run.distance = p.distance;
        run.usable = p.usable;
        run.locations = new ArrayList<>(p.locations);
        run.heartrates = new ArrayList<>(p.heartrates);
        run.stepmodels = new ArrayList<>(p.stepmodels);
        run.updateTime = nextStamp();
        r.id = run.id;
        r.updateTime = run.updateTime;
        return r;
    }

    /**
     * The user's runs changed after fromUpdateTime, oldest change first, at most size of them.
     * Without a session the answer has no collection.
     */
    synchronized RunSyncFromIdResponse runSync(String cookiePath, RunSyncParams p) {
        RunSyncFromIdResponse r = new RunSyncFromIdResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            return r;
        }
        List<Run> changed = new ArrayList<>();
        for (Run run : mRuns) {
            if (run.userId == u.id && run.updateTime > p.fromUpdateTime) {
                changed.add(run);
            }
        }
        Collections.sort(changed, (a, b) -> Long.compare(a.updateTime, b.updateTime));
        r.collection = new RunSyncFromIdResponseCollection();
        for (int i = 0; i < changed.size() && i < p.size; i++) {
            r.collection.items.add(runSingle(changed.get(i)));
        }
        return r;
    }

    synchronized RunDetailResponse runDetail(String cookiePath, RunDetailParams p) {
        RunDetailResponse r = new RunDetailResponse();
        User u = sessionUser(cookiePath);
        for (Run run : mRuns) {
            if (u != null && run.userId == u.id && run.id == p.id) {
                r.result = new RunResult();
                r.result.locations.addAll(run.locations);
                r.result.heartrates.addAll(run.heartrates);
                r.result.stepmodels.addAll(run.stepmodels);
            }
        }
        return r;
    }

    /**
     * Marks the run with this start time unusable; the next sync hands the change out.
     */
    synchronized RunSyncFromIdResponseSingle deleteRun(String cookiePath, DeleteRunParams p) {
        User u = sessionUser(cookiePath);
        Run run = u == null ? null : runByStartTime(u.id, p.startTime);
        if (run == null) {
            RunSyncFromIdResponseSingle r = new RunSyncFromIdResponseSingle();
            r.error = u == null ? unauthorized() : error(404, "run_not_found", "No such run");
            return r;
        }
        run.usable = false;
        run.updateTime = nextStamp();
        return runSingle(run);
    }

    /**
     * Keeps the shorter of the stored and the given time over a distance.
     */
    synchronized RunUpdateBestResponse runUpdateBest(String cookiePath, RunUpdateBestParams p) {
        RunUpdateBestResponse r = new RunUpdateBestResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
        } else if (p.distance <= 0 || p.duration <= 0) {
            r.error = error(400, "invalid_params", "Distance and duration must be positive");
        } else {
            TreeMap<Long, RunUpdateBestParams> bests = mBests.get(u.id);
            if (bests == null) {
                bests = new TreeMap<>();
                mBests.put(u.id, bests);
            }
            RunUpdateBestParams old = bests.get(p.distance);
            if (old == null || p.duration < old.duration) {
                bests.put(p.distance, best(p));
            }
        }
        return r;
    }

    synchronized RunBestsResponse runBests(String cookiePath) {
        RunBestsResponse r = new RunBestsResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
        } else if (mBests.containsKey(u.id)) {
            for (RunUpdateBestParams b : mBests.get(u.id).values()) {
                r.items.add(best(b));
            }
        }
        return r;
    }

    // ---- ECG records

    /**
     * Stores an ECG record under its start time (a repeated commit replaces the summary and drops
     * the frames sent before). Its samples follow through ecgFrame.
     */
    synchronized EcgCommitRecordResponse ecgCommit(String cookiePath, EcgCommitRecordParams p) {
        EcgCommitRecordResponse r = new EcgCommitRecordResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        Ecg ecg = null;
        for (Ecg e : mEcgs) {
            if (e.userId == u.id && e.startTime == p.startTime) {
                ecg = e;
            }
        }
        if (ecg == null) {
            ecg = new Ecg();
            ecg.id = nextId();
            ecg.userId = u.id;
            ecg.startTime = p.startTime;
            mEcgs.add(ecg);
        }
        ecg.duration = p.duration;
        ecg.fatigue = p.fatigue;
        ecg.healthIndex = p.healthIndex;
        ecg.type = p.type;
        ecg.usable = true;
        ecg.gstatus = new ArrayList<>(p.gstatus);
        ecg.heartrates = new ArrayList<>(p.heartrates);
        ecg.hrv = p.hrv;
        ecg.frames.clear();
        ecg.updateTime = nextStamp();
        r.id = ecg.id;
        r.updateTime = ecg.updateTime;
        return r;
    }

    synchronized EcgFrameResponse ecgFrame(String cookiePath, CommitEcgFrameParams p) {
        EcgFrameResponse r = new EcgFrameResponse();
        User u = sessionUser(cookiePath);
        Ecg ecg = usersEcg(u, p.id);
        if (ecg == null) {
            r.error = u == null ? unauthorized() : ecgNotFound();
        } else if (p.frameIndex < 0) {
            r.error = error(400, "invalid_params", "The frame index must not be negative");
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
        List<Ecg> changed = new ArrayList<>();
        for (Ecg ecg : mEcgs) {
            if (ecg.userId == u.id && ecg.updateTime > p.fromUpdateTime) {
                changed.add(ecg);
            }
        }
        Collections.sort(changed, (a, b) -> Long.compare(a.updateTime, b.updateTime));
        r.collection = new EcgSyncFromIdResponseCollection();
        for (int i = 0; i < changed.size() && i < p.size; i++) {
            r.collection.items.add(ecgSingle(changed.get(i)));
        }
        return r;
    }

    /**
     * The record's summary and samples; fileUrl addresses the whole recording (every frame in
     * order), empty once the record is deleted.
     */
    synchronized EcgDetailResponse ecgDetail(String cookiePath, EcgDetailParams p) {
        EcgDetailResponse r = new EcgDetailResponse();
        User u = sessionUser(cookiePath);
        Ecg ecg = usersEcg(u, p.id);
        if (ecg == null) {
            r.error = u == null ? unauthorized() : ecgNotFound();
            return r;
        }
        r.id = ecg.id;
        r.startTime = ecg.startTime;
        r.updateTime = ecg.updateTime;
        r.healthIndex = ecg.healthIndex;
        r.fatigue = ecg.fatigue;
        r.duration = ecg.duration;
        r.type = ecg.type;
        r.usable = ecg.usable;
        r.gstatus.addAll(ecg.gstatus);
        r.heartrates.addAll(ecg.heartrates);
        r.fileUrl = "";
        if (!ecg.frames.isEmpty()) {
            try {
                r.fileUrl = writeSamples("ecg_" + ecg.id + ".dat", ecg.frames.values());
            } catch (IOException e) {
                r.error = storageFailed(e);
            }
        }
        return r;
    }

    synchronized GetFrameIndexResponse ecgFrameFile(String cookiePath, GetFrameIndexParams p) {
        GetFrameIndexResponse r = new GetFrameIndexResponse();
        User u = sessionUser(cookiePath);
        Ecg ecg = usersEcg(u, p.id);
        int[] frame = ecg == null ? null : ecg.frames.get(p.frameIndex);
        if (frame == null) {
            r.error = u == null ? unauthorized() : ecg == null ? ecgNotFound()
                    : error(404, "frame_not_found", "No such frame");
            return r;
        }
        try {
            r.url = writeSamples("ecg_" + ecg.id + "_" + p.frameIndex + ".dat", Collections.singletonList(frame));
        } catch (IOException e) {
            r.error = storageFailed(e);
        }
        return r;
    }

    /**
     * Marks the record unusable and drops its samples; the next sync hands the change out.
     */
    synchronized EcgSyncFromIdResponseSingle deleteEcg(String cookiePath, DeleteEcgParams p) {
        User u = sessionUser(cookiePath);
        Ecg ecg = usersEcg(u, p.id);
        if (ecg == null) {
            EcgSyncFromIdResponseSingle r = new EcgSyncFromIdResponseSingle();
            r.error = u == null ? unauthorized() : ecgNotFound();
            return r;
        }
        ecg.usable = false;
        ecg.frames.clear();
        ecg.updateTime = nextStamp();
        return ecgSingle(ecg);
    }

    // ---- doctor requests and questions (the wearer's side)

    /**
     * Stores a diagnosis request for a usable record (replacing an earlier one); the result stays
     * empty until answerDiagnose.
     */
    synchronized SendDiagnoseResponse diagnoseRequest(String cookiePath, SendDiagnoseParams p) {
        SendDiagnoseResponse r = new SendDiagnoseResponse();
        User u = sessionUser(cookiePath);
        Ecg ecg = usersEcg(u, p.id);
        if (ecg == null || !ecg.usable) {
            r.error = u == null ? unauthorized() : ecgNotFound();
            return r;
        }
        DiagnoseResponse d = new DiagnoseResponse();
        d.ecgRecordId = ecg.id;
        d.requestDesc = p.desc == null ? "" : p.desc;
        d.requestTime = now();
        d.result = "";
        ecg.diagnose = d;
        r.id = ecg.id;
        r.requestTime = d.requestTime;
        r.requestDesc = d.requestDesc;
        r.result = d.result;
        return r;
    }

    /**
     * Stores a question about a usable record; the answer stays empty until answerQuestion.
     */
    synchronized SendEcgQaResponse question(String cookiePath, SendEcgQaParams p) {
        SendEcgQaResponse r = new SendEcgQaResponse();
        User u = sessionUser(cookiePath);
        Ecg ecg = usersEcg(u, p.id);
        if (ecg == null || !ecg.usable) {
            r.error = u == null ? unauthorized() : ecgNotFound();
            return r;
        }
        if (trim(p.qa).isEmpty()) {
            r.error = error(400, "invalid_params", "The question is empty");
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
        r.answer = q.answer;
        return r;
    }

    /**
     * One entry per asked record of the user that has a diagnosis request or a question.
     */
    synchronized DiagnoseInfoListResponse diagnoseInfoList(String cookiePath, DiagnoseInfoParams p) {
        DiagnoseInfoListResponse r = new DiagnoseInfoListResponse();
        User u = sessionUser(cookiePath);
        if (u == null) {
            r.error = unauthorized();
            return r;
        }
        for (long id : p.ids) {
            Ecg ecg = usersEcg(u, id);
            if (ecg == null || (ecg.diagnose == null && ecg.qa.isEmpty())) {
                continue;
            }
            DiagnoseInfoResponse info = new DiagnoseInfoResponse();
            info.id = ecg.id;
            if (ecg.diagnose != null) {
                DiagnoseResponse d = new DiagnoseResponse();
                d.ecgRecordId = ecg.diagnose.ecgRecordId;
                d.requestDesc = ecg.diagnose.requestDesc;
                d.requestTime = ecg.diagnose.requestTime;
                d.result = ecg.diagnose.result;
                d.diagnoseTime = ecg.diagnose.diagnoseTime;
                info.diagnose = d;
            }
            for (QAResponse stored : ecg.qa) {
                QAResponse q = new QAResponse();
                q.ecgRecordId = stored.ecgRecordId;
                q.question = stored.question;
                q.questionTime = stored.questionTime;
                q.answer = stored.answer;
                q.answerTime = stored.answerTime;
                info.qa.add(q);
            }
            r.items.add(info);
        }
        return r;
    }

    // ---- helpers shared with CloudBilling

    synchronized User sessionUser(String cookiePath) {
        String token = readCookie(cookiePath);
        return token == null ? null : mSessions.get(token);
    }

    synchronized User userById(long id) {
        for (User u : mUsers) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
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
        switch ((int) status) {
            case 400: e.statusText = "Bad Request"; break;
            case 401: e.statusText = "Unauthorized"; break;
            case 402: e.statusText = "Payment Required"; break;
            case 403: e.statusText = "Forbidden"; break;
            case 404: e.statusText = "Not Found"; break;
            case 409: e.statusText = "Conflict"; break;
            default: e.statusText = "Internal Server Error"; break;
        }
        return e;
    }

    static ResponseError unauthorized() {
        return error(401, "unauthorized", "Please log in again");
    }

    /**
     * Rows of a tab-separated data file shipped under /prinetia/data/ ('#' lines are comments);
     * none when the file is missing.
     */
    static List<String[]> readTable(String name) {
        List<String[]> rows = new ArrayList<>();
        InputStream in = CloudService.class.getResourceAsStream("/prinetia/data/" + name);
        if (in == null) {
            return rows;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        return rows;
    }

    /**
     * The file: URL of a shipped data file, copied once into the served directory; "" when it is
     * not shipped.
     */
    synchronized String servedResource(String name) {
        try (InputStream in = CloudService.class.getResourceAsStream("/prinetia/data/" + name)) {
            if (in == null) {
                return "";
            }
            File file = new File(servedDir(), name.replace('/', '_'));
            if (!file.exists()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                Files.write(file.toPath(), bytes.toByteArray());
            }
            return file.toURI().toString();
        } catch (IOException e) {
            throw new IllegalStateException("cannot serve " + name, e);
        }
    }

    // ---- private helpers

    private UserInfoResponse loggedIn(String cookiePath, User u, UserInfoResponse r) {
        String token = UUID.randomUUID().toString();
        try {
            File cookie = new File(cookiePath);
            if (cookie.getParentFile() != null) {
                cookie.getParentFile().mkdirs();
            }
            Files.write(cookie.toPath(), (COOKIE_NAME + "=" + token).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            r.error = error(500, "cookie_not_written", "The session could not be stored");
            return r;
        }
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
        if (cookiePath == null || !new File(cookiePath).isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(new File(cookiePath).toPath()), StandardCharsets.UTF_8).trim();
            return text.startsWith(COOKIE_NAME + "=") ? text.substring(COOKIE_NAME.length() + 1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private long nextStamp() {
        mLastStamp = Math.max(now(), mLastStamp + 1);
        return mLastStamp;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static ResponseError storageFailed(IOException e) {
        return error(500, "storage_failed", String.valueOf(e.getMessage()));
    }

    private static ResponseError ecgNotFound() {
        return error(404, "ecg_not_found", "No such ECG record");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static RunUpdateBestParams best(RunUpdateBestParams b) {
        RunUpdateBestParams copy = new RunUpdateBestParams();
        copy.distance = b.distance;
        copy.startTime = b.startTime;
        copy.duration = b.duration;
        return copy;
    }

    private Run runByStartTime(long userId, long startTime) {
        for (Run run : mRuns) {
            if (run.userId == userId && run.startTime == startTime) {
                return run;
            }
        }
        return null;
    }

    /**
     * A run's summary; its heart-rate summary is worked out from the stored samples.
     */
    private static RunSyncFromIdResponseSingle runSingle(Run run) {
        RunSyncFromIdResponseSingle s = new RunSyncFromIdResponseSingle();
        s.id = run.id;
        s.startTime = run.startTime;
        s.updateTime = run.updateTime;
        s.duration = run.duration;
        s.distance = run.distance;
        s.usable = run.usable;
        s.heartinfo = new RunHeartinfo();
        s.heartinfo.time = run.startTime;
        s.heartinfo.count = run.heartrates.size();
        long sum = 0;
        for (RunHeartrate h : run.heartrates) {
            sum += h.value;
        }
        s.heartinfo.avg = run.heartrates.isEmpty() ? 0 : sum / run.heartrates.size();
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

    private Ecg usersEcg(User u, long id) {
        Ecg ecg = ecgById(id);
        return u != null && ecg != null && ecg.userId == u.id ? ecg : null;
    }

    private static EcgSyncFromIdResponseSingle ecgSingle(Ecg ecg) {
        EcgSyncFromIdResponseSingle s = new EcgSyncFromIdResponseSingle();
        s.id = ecg.id;
        s.usersId = ecg.userId;
        s.startTime = ecg.startTime;
        s.duration = ecg.duration;
        s.modify = ecg.updateTime;
        s.updateTime = ecg.updateTime;
        s.usable = ecg.usable;
        return s;
    }

    /**
     * Writes 16-bit samples big-endian (DataOutputStream.writeShort), the order the app's ECG files
     * use (BytesUtils.bytesToShort reads the high byte first), and returns the file's URL.
     */
    private String writeSamples(String name, Collection<int[]> frames) throws IOException {
        File file = new File(servedDir(), name);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            for (int[] frame : frames) {
                for (int sample : frame) {
                    out.writeShort(sample);
                }
            }
        }
        return file.toURI().toString();
    }

    private File servedDir() throws IOException {
        if (mServedDir == null) {
            mServedDir = Files.createTempDirectory("prinetia-cloud").toFile();
        }
        return mServedDir;
    }

    private void deleteServedFiles() {
        if (mServedDir != null) {
            File[] files = mServedDir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
            mServedDir.delete();
        }
    }
}
