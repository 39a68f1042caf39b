// Stand-in for the prinetia library's UpdateUserParams: profile fields to change; strings left null keep their stored value.
package prinetia;

public final class UpdateUserParams {
    long gender;
    String birthday;
    long height;
    long weight;
    String nickname;

    public void setGender(long v) { gender = v; }

    public void setBirthday(String v) { birthday = v; }

    public void setHeight(long v) { height = v; }

    public void setWeight(long v) { weight = v; }

    public void setNickname(String v) { nickname = v; }
}
