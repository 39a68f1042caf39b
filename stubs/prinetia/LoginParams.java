// Stand-in for the prinetia library's LoginParams: login parameters: phone or email, and password.
package prinetia;

public final class LoginParams {
    String phone;
    String email;
    String password;

    public String getPhone() { return phone; }

    public void setPhone(String v) { phone = v; }

    public void setEmail(String v) { email = v; }

    public void setPassword(String v) { password = v; }
}
