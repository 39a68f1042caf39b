// Stand-in for the native half of prinetia.Client (the Go client library): a Robolectric shadow that keeps each client's settings behind its Seq.Ref and hands every call to CloudService.
package prinetia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.lang.reflect.Field;

import go.Seq;

@DoNotInstrument
@Implements(value = Client.class, isInAndroidSdk = false)
public class ShadowClient {
    @RealObject
    private Client mRealClient;

    /** The client's settings, as the library's side of a Client holds them. */
    static final class Settings implements Cloneable {
        String clusterURL;
        long appID;
        String jimAppID;
        String jimAppSecret;
        String language;
        long requestTimeout;
        String cookieFilePath;

        Settings copy() {
            try {
                return (Settings) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Implementation
    protected static Seq.Ref __NewClient(String clusterURL, long appID, String jimAppID, String jimAppSecret, String language, String cookieFilePath) {
        Settings s = new Settings();
        s.clusterURL = clusterURL;
        s.appID = appID;
        s.jimAppID = jimAppID;
        s.jimAppSecret = jimAppSecret;
        s.language = language;
        s.cookieFilePath = cookieFilePath;
        return new Seq.Ref(s);
    }

    private Settings settings() {
        try {
            Field field = Client.class.getDeclaredField("ref");
            field.setAccessible(true);
            return (Settings) ((Seq.Ref) field.get(mRealClient)).obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String cookie() {
        return settings().cookieFilePath;
    }

    private static CloudService cloud() {
        return CloudService.get();
    }

    @Implementation
    protected Client deepCopy() {
        return new Client(new Seq.Ref(settings().copy()));
    }

    @Implementation
    protected String getClusterURL() { return settings().clusterURL; }

    @Implementation
    protected long getAppID() { return settings().appID; }

    @Implementation
    protected String getJimAppID() { return settings().jimAppID; }

    @Implementation
    protected String getJimAppSecret() { return settings().jimAppSecret; }

    @Implementation
    protected String getLanguage() { return settings().language; }

    @Implementation
    protected long getRequestTimeout() { return settings().requestTimeout; }

    @Implementation
    protected String getCookieFilePath() { return settings().cookieFilePath; }

    // ---- accounts

    @Implementation
    protected UserInfoResponse sendRegister(RegisterParams registerReq) { return cloud().register(cookie(), registerReq); }

    @Implementation
    protected UserInfoResponse sendLogin(LoginParams registerReq) { return cloud().login(cookie(), registerReq); }

    @Implementation
    protected ResetPasswordSmsResponse sendResetPasswordSms(String userName) {
        ResetPasswordSmsResponse r = new ResetPasswordSmsResponse();
        r.error = cloud().sendResetCode(userName, "");
        return r;
    }

    @Implementation
    protected ResetPasswordEmailResponse sendResetPasswordEmail(String email) {
        ResetPasswordEmailResponse r = new ResetPasswordEmailResponse();
        r.error = cloud().sendResetCode("", email);
        return r;
    }

    @Implementation
    protected ResetPasswordResponse sendResetPassword(ResetPasswordParams resetReq) { return cloud().resetPassword(resetReq); }

    @Implementation
    protected void sendLogout() { cloud().logout(cookie()); }

    @Implementation
    protected UpdateUserResponse sendUpdateUser(UpdateUserParams updateReq) { return cloud().updateUser(cookie(), updateReq); }

    @Implementation
    protected UploadAvatarResponse sendUploadAvatarBase64(String base64) { return cloud().uploadAvatarBase64(cookie(), base64); }

    // ---- news and firmware

    @Implementation
    protected NewsDigestResponse sendNewsDigest(NewsDigestParams params) { return cloud().newsDigest(params); }

    @Implementation
    protected FirmwareOtaInfoResponse sendFirmwareLastOta(String deviceType) { return cloud().firmwareLastOta(deviceType); }

    // ---- runs

    @Implementation
    protected RunCommitResponse sendRunCommit(RunCommitParams runReq) { return cloud().runCommit(cookie(), runReq); }

    @Implementation
    protected RunSyncFromIdResponse sendRunSync(RunSyncParams runReq) { return cloud().runSync(cookie(), runReq); }

    @Implementation
    protected RunDetailResponse sendRunDetail(RunDetailParams detailReq) { return cloud().runDetail(cookie(), detailReq); }

    @Implementation
    protected RunSyncFromIdResponseSingle sendDeleteRun(DeleteRunParams run) { return cloud().deleteRun(cookie(), run); }

    // ---- ECG records and doctors

    @Implementation
    protected EcgCommitRecordResponse sendEcgCommitRecord(EcgCommitRecordParams recordReq) { return cloud().ecgCommit(cookie(), recordReq); }

    @Implementation
    protected EcgFrameResponse sendEcgFrame(CommitEcgFrameParams ccgFrameReq) { return cloud().ecgFrame(cookie(), ccgFrameReq); }

    @Implementation
    protected EcgSyncFromIdResponse sendEcgSync(EcgSyncParams params) { return cloud().ecgSync(cookie(), params); }

    @Implementation
    protected EcgDetailResponse sendEcgDetail(EcgDetailParams params) { return cloud().ecgDetail(cookie(), params); }

    @Implementation
    protected GetFrameIndexResponse sendGetFrameIndexRequest(GetFrameIndexParams params) { return cloud().ecgFrameFile(cookie(), params); }

    @Implementation
    protected EcgSyncFromIdResponseSingle sendDeleteEcg(DeleteEcgParams params) { return cloud().deleteEcg(cookie(), params); }

    @Implementation
    protected SendDiagnoseResponse sendDiagnoseRequest(SendDiagnoseParams params) { return cloud().diagnoseRequest(cookie(), params); }

    @Implementation
    protected SendEcgQaResponse sendEcgQa(SendEcgQaParams params) { return cloud().question(cookie(), params); }

    @Implementation
    protected DiagnoseInfoListResponse getEcgDiagnoseInfoList(DiagnoseInfoParams params) { return cloud().diagnoseInfoList(cookie(), params); }

    // ---- billing

    @Implementation
    protected BanlanceProducesResponse balanceProducts() { return cloud().billing().balanceProducts(); }

    @Implementation
    protected PayDoctorHotlineProductsResponse doctorHotlineProducts() { return cloud().billing().hotlineProducts(); }

    @Implementation
    protected PayEcgDiagnoseProductsResponse ecgDiagnoseProducts() { return cloud().billing().diagnoseProducts(); }

    @Implementation
    protected PaySubmitOrderResponse paySubmitOrder(PaySubmitOrderParam submitReq) { return cloud().billing().submitOrder(cookie(), submitReq); }

    @Implementation
    protected PayListOrderInfoResponse payListOrderInfo(PayListOrderInfoParams listReq) { return cloud().billing().listOrders(cookie(), listReq); }

    @Implementation
    protected DeletePayOrderParamResponse deletePayOrder(DeletePayOrderParam params) { return cloud().billing().deleteOrder(cookie(), params); }

    @Implementation
    protected PayZfbOrderResponse getPayZfbOrder(PayZfbOrderParam zfbReq) { return cloud().billing().signOnlineOrder(cookie(), zfbReq); }

    @Implementation
    protected PayUserBalanceResponse getUserBalance() { return cloud().billing().balance(cookie()); }

    @Implementation
    protected PayAccountDetailResponse getPayAccountDetail(PayAccountDetailParam detailReq) { return cloud().billing().accountDetail(cookie(), detailReq); }

    @Implementation
    protected ExchangeServicePackageResponse exchangeServicePackage(ExchangeServicePackageParams params) { return cloud().billing().exchange(cookie(), params); }

    @Implementation
    protected DoctorHotlineCallResopnse doctorHotlineCall() { return cloud().billing().hotlineCall(cookie()); }

    /**
     * Robolectric runs this after every test: the service forgets everything it stored. Clients'
     * settings stay in their refs, so a client cached by the app keeps working.
     */
    @Resetter
    public static void reset() {
        CloudService.reset();
    }
}
