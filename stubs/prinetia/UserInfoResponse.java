// Stand-in for the prinetia library's UserInfoResponse: the account and profile the server holds for the logged-in user.
package prinetia;

public final class UserInfoResponse {
    ResponseError error;
    long id;
    long registerTime;
    String infoNickname;
    long infoGender;
    String phone;
    String email;
    String infoBirthday;
    String avatarURL;
    long infoHeight;
    long infoWeight;

    public ResponseError getError() { return error; }

    public long getID() { return id; }

    public long getRegisterTime() { return registerTime; }

    public String getInfoNickname() { return infoNickname; }

    public long getInfoGender() { return infoGender; }

    public String getPhone() { return phone; }

    public String getEmail() { return email; }

    public String getInfoBirthday() { return infoBirthday; }

    public String getAvatarURL() { return avatarURL; }

    public long getInfoHeight() { return infoHeight; }

    public long getInfoWeight() { return infoWeight; }
}
