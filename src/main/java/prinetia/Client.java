/*
 * Client is a Java handle to an object held on the native side, identified by the Seq.Ref in its
 * only field, and it implements Seq.Proxy so that handle can be passed back across the boundary.
 * The public constructor creates that object through __NewClient, and the package constructor
 * wraps a ref that already exists. Every setter, getter and request method is a native call on
 * that object, so Java holds none of the configuration itself. equals, hashCode and toString all
 * read the seven configuration values through the native getters, so they reflect the object's
 * current state rather than state cached in Java.
 */
package prinetia;

import go.Seq;

import java.util.Arrays;

public final class Client implements Seq.Proxy {
    static { Prinetia.touch(); }

    /**
     * The only state on the Java side; incRefnum reads its refnum, and the native methods below
     * carry no other Java data to find their object.
     */
    private final Seq.Ref ref;

    /**
     * Adds one reference on the native side for this object's refnum through Seq.incGoRef, then
     * returns that same number so the caller can pass it across the boundary.
     */
    @Override public final int incRefnum() {
        int refnum = ref.refnum;
        Seq.incGoRef(refnum);
        return refnum;
    }

    /**
     * All six arguments go unchanged to __NewClient; the request timeout is not among them and can
     * only be set afterwards with setRequestTimeout.
     */
    public Client(String clusterURL, long appID, String jimAppID, String jimAppSecret, String language, String cookieFilePath) {
        this.ref = __NewClient(clusterURL, appID, jimAppID, jimAppSecret, language, cookieFilePath);
    }

    /**
     * Wraps a ref the package already holds instead of creating a new native object, so no
     * __NewClient call happens on this path.
     */
    Client(Seq.Ref ref) { this.ref = ref; }

    private static native Seq.Ref __NewClient(String clusterURL, long appID, String jimAppID, String jimAppSecret, String language, String cookieFilePath);

    /**
     * Returns a new Client, and equals treats it as equal to this one as long as all seven
     * configuration values still match.
     */
    public native Client deepCopy();

    public final native void setClusterURL(String v);

    public final native String getClusterURL();

    public final native void setAppID(long v);

    public final native long getAppID();

    public final native void setJimAppID(String v);

    public final native String getJimAppID();

    public final native void setJimAppSecret(String v);

    public final native String getJimAppSecret();

    public final native void setLanguage(String v);

    public final native String getLanguage();

    /**
     * The timeout is one of the seven values compared by equals and mixed into hashCode.
     */
    public final native void setRequestTimeout(long v);

    public final native long getRequestTimeout();

    public final native void setCookieFilePath(String v);

    public final native String getCookieFilePath();

    public native BanlanceProducesResponse balanceProducts();

    public native boolean hasValidSession();

    public native ComplaintSubmitResponse sendCommitComplaint(ComplaintSubmitParams params);

    public native UploadComplaintResponse sendComplaintPic(String filePath);

    public native FaqListResponse sendFaqList(FaqListParams params);

    public native DoctorHotlineCallResopnse doctorHotlineCall();

    public native PayDoctorHotlineProductsResponse doctorHotlineProducts();

    public native PayEcgDiagnoseProductsResponse ecgDiagnoseProducts();

    public native FeedbackSubmitResponse sendFeedback(FeedbackSubmitParams params);

    public native AppVersionInfoResponse sendAppVersionInfo(String ver);

    public native FirmwareOtaInfoResponse sendFirmwareLastOta(String deviceType);

    public native FirmwareOtaInfoResponse sendFirmwareOtaInfoByVersion(String deviceType, String version);

    public native SystemInfoResponse sendSystemInfo(String appID, String deviceID, String os, String ver);

    public native HasPhoneResponse sendHasPhone(String phone);

    public native VerifySmsResponse sendVerifySms(String phone);

    public native VerifyEmailResponse sendVerifyEmail(String email);

    /**
     * Unlike sendVerifyEmail, this variant returns nothing, so the only result it can deliver is
     * the one passed to the listener.
     */
    public native void sendVerifyEmailAsync(String email, VerifyEmailResponseListener listener);

    public native FacebookUserResponse sendFacebookUser(String accessToken);

    public native WeixinUserResponse sendWeixinUser(String accessToken);

    public native LinkedInUserResponse sendLinkedInUser(String accessToken);

    public native WeiboUserResponse sendWeiboUser(String accessToken);

    public native TwitterUserResponse sendTwitterUser(String consumerKey, String consumerSecret);

    public native QqUserResponse sendQqUser(String accessToken);

    public native DiagnoseInfoListResponse getEcgDiagnoseInfoList(DiagnoseInfoParams params);

    public native GetDiagnoseQAResponse getDiagnoseQARequest(GetDiagnoseQAParams params);

    public native GetFrameIndexResponse sendGetFrameIndexRequest(GetFrameIndexParams params);

    public native LastDiagoseResponse lastDiagnoseRequest();

    public native LastDiagoseQAResponse lastDiagnoseQARequest();

    public native ListMyEcgRecordDiagnoseResponse listMyEcgRecordDiagnose();

    public native SendDiagnoseResponse sendDiagnoseRequest(SendDiagnoseParams params);

    public native SendEcgQaResponse sendEcgQa(SendEcgQaParams params);

    public native BindEmailResponse sendBindEmail(long userID, String email, String code);

    public native BindPhoneResponse sendBindPhone(long userID, String phone, String code);

    public native UpdateBindPhoneResponse sendUpdateBindPhone(long userID, String phone);

    public native UpdateBindEmailResponse sendUpdateBindEmail(long userID, String email);

    public native void enableDebug(String logPath);

    public native void sendLogout();

    /**
     * Pairs with sendRegister below: the same parameters, but with void return and a listener in
     * place of a returned UserInfoResponse.
     */
    public native void sendRegisterAsync(RegisterParams registerReq, RegisterResponseListener listener);

    public native UserInfoResponse sendRegister(RegisterParams registerReq);

    /**
     * Async counterpart of sendLogin; because it returns void, the UserInfoResponse-style result
     * can only come back through the LoginResponseListener.
     */
    public native void sendLoginAsync(LoginParams registerReq, LoginResponseListener listener);

    public native UserInfoResponse sendLogin(LoginParams registerReq);

    public native ChangePasswordResponse sendChangePassword(String userName, String password);

    public native ResetPasswordSmsResponse sendResetPasswordSms(String userName);

    public native ResetPasswordResponse sendResetPassword(ResetPasswordParams resetReq);

    public native ResetPasswordEmailResponse sendResetPasswordEmail(String email);

    public native UserInfoResponse sendRegisterInfo(RegisterInfoParams updateReq);

    public native UpdateUserResponse sendUpdateUser(UpdateUserParams updateReq);

    public native void sendNewsDigestAsync(NewsDigestParams params, NewsDigestResponseListener listener);

    public native NewsDigestResponse sendNewsDigest(NewsDigestParams params);

    public native EcgCommitRecordFileResponse ecgCommitRecordFile(String filePath);

    public native PayAccountDetailResponse getPayAccountDetail(PayAccountDetailParam detailReq);

    public native PayUserBalanceResponse getUserBalance();

    public native PayListOrderInfoResponse payListOrderInfo(PayListOrderInfoParams listReq);

    public native OrderInfoDetailResponse payOrderInfoDetail(OrderInfoDetailParams detailReq);

    public native PaySpendBalanceResponse paySpendBalance(PaySpendBalanceParam spendBalanceReq);

    public native PaySubmitOrderResponse paySubmitOrder(PaySubmitOrderParam submitReq);

    /**
     * Async counterpart of sendUserInfo with the same userID and userVersion arguments; the result
     * is handed to the listener instead of being returned.
     */
    public native void sendUserInfoAsync(long userID, long userVersion, UserInfoResponseListener listener);

    public native UserInfoResponse sendUserInfo(long userID, long userVersion);

    public native EcgFrameResponse sendEcgFrame(CommitEcgFrameParams ccgFrameReq);

    public native EcgCommitRecordResponse sendEcgCommitRecord(EcgCommitRecordParams recordReq);

    public native EcgDetailResponse sendEcgDetail(EcgDetailParams params);

    public native EcgSyncFromIdResponse sendEcgSync(EcgSyncParams params);

    public native EcgSyncFromIdResponse sendEcgSyncFromId(EcgSyncFromIdParams params);

    public native EcgSyncFromIdResponseSingle sendDeleteEcg(DeleteEcgParams params);

    public native ExchangeServicePackageResponse exchangeServicePackage(ExchangeServicePackageParams params);

    public native PayProductResponse getPayProduct();

    public native PayZfbOrderResponse getPayZfbOrder(PayZfbOrderParam zfbReq);

    public native DeletePayOrderParamResponse deletePayOrder(DeletePayOrderParam params);

    public native UploadAvatarResponse sendUploadAvatar(String filePath);

    public native UploadAvatarResponse sendUploadAvatarBase64(String base64);

    public native RunSyncFromIdResponse sendRunSync(RunSyncParams runReq);

    public native RunDetailResponse sendRunDetail(RunDetailParams detailReq);

    public native RunSyncFromIdResponse sendRunSyncFromId(RunSyncFromIdParams runReq);

    public native RunSyncFromIdResponseSingle sendDeleteRun(DeleteRunParams run);

    public native RunCommitResponse sendRunCommit(RunCommitParams runReq);

    public native RunUpdateBestResponse sendRunUpdateBest(RunUpdateBestParams runReq);

    public native RunBestsResponse sendRunBests();

    public native BloodPressureCommitResponse sendBloodPressureCommit(BloodPressureCommitParams params);

    public native BloodPressureCommitListResponse sendBloodPressureCommitList(BloodPressureCommitListParams params);

    public native BloodPressureTotalCountResponse sendBloodPressureTotalCount();

    public native BloodPressureCommitListResponse sendBloodPressureDelete(BloodPressureDeleteParams params);

    public native BloodPressureCommitListResponse sendBloodPressureSync(long userID, long syncTime);

    public native BloodPressureCommitListResponse sendBloodPressureList(long page, long pageSize);

    public native BloodPressureDeviceTroubleResponse sendBloodPressureDeviceTrouble(String deviceType, String deviceVersion, String troubleSolved, long isMobileRest);

    /**
     * Equality is by configuration only: two Clients wrapping different refs compare equal when
     * all seven values match. Values are checked in a fixed order and the first mismatch returns
     * false. The instanceof test also returns false for null, so the explicit null check does not
     * change the result.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Client)) {
            return false;
        }
        Client that = (Client)o;
        String thisClusterURL = this.getClusterURL();
        String thatClusterURL = that.getClusterURL();
        // Null-safe comparison: two null URLs count as equal, while a null and a non-null URL do
        // not, and equals is never called on a null string.
        if (!(thisClusterURL == null ? thatClusterURL == null : thisClusterURL.equals(thatClusterURL))) {
            return false;
        }
        // Both longs come from native getters, so their current values are compared with ==, with
        // no boxing involved.
        long thisAppID = this.getAppID();
        long thatAppID = that.getAppID();
        if (!(thisAppID == thatAppID)) {
            return false;
        }
        String thisJimAppID = this.getJimAppID();
        String thatJimAppID = that.getJimAppID();
        if (!(thisJimAppID == null ? thatJimAppID == null : thisJimAppID.equals(thatJimAppID))) {
            return false;
        }
        String thisJimAppSecret = this.getJimAppSecret();
        String thatJimAppSecret = that.getJimAppSecret();
        if (!(thisJimAppSecret == null ? thatJimAppSecret == null : thisJimAppSecret.equals(thatJimAppSecret))) {
            return false;
        }
        String thisLanguage = this.getLanguage();
        String thatLanguage = that.getLanguage();
        if (!(thisLanguage == null ? thatLanguage == null : thisLanguage.equals(thatLanguage))) {
            return false;
        }
        long thisRequestTimeout = this.getRequestTimeout();
        long thatRequestTimeout = that.getRequestTimeout();
        if (!(thisRequestTimeout == thatRequestTimeout)) {
            return false;
        }
        String thisCookieFilePath = this.getCookieFilePath();
        String thatCookieFilePath = that.getCookieFilePath();
        if (!(thisCookieFilePath == null ? thatCookieFilePath == null : thisCookieFilePath.equals(thatCookieFilePath))) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same seven values that equals compares, in the same order, so equal Clients
     * produce equal hashes. The two longs are autoboxed into Long, whose hash mixes the upper and
     * lower 32 bits. A setter call changes the hash, so a Client used as a key in a hash-based
     * collection should not be reconfigured while it is stored there.
     */
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getClusterURL(), 
            getAppID(), 
            getJimAppID(), 
            getJimAppSecret(), 
            getLanguage(), 
            getRequestTimeout(), 
            getCookieFilePath()
        });
    }

    /**
     * Prints the seven values as Name:value pairs, each followed by a comma, including the last
     * one. For example, a client with AppID 1 and every other value null gives
     * Client{ClusterURL:null,AppID:1,JimAppID:null,JimAppSecret:null,Language:null,RequestTimeout:0,CookieFilePath:null,},
     * assuming the timeout reads 0.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Client").append("{");
        // StringBuilder.append writes a null String as the text null, so unset values print
        // instead of throwing an exception.
        b.append("ClusterURL:").append(getClusterURL()).append(",");
        b.append("AppID:").append(getAppID()).append(",");
        b.append("JimAppID:").append(getJimAppID()).append(",");
        b.append("JimAppSecret:").append(getJimAppSecret()).append(",");
        b.append("Language:").append(getLanguage()).append(",");
        b.append("RequestTimeout:").append(getRequestTimeout()).append(",");
        b.append("CookieFilePath:").append(getCookieFilePath()).append(",");
        return b.append("}").toString();
    }
}
