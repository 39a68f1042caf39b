// Stand-in for the prinetia library's RegisterParams: registration parameters: phone or email, and password.
package prinetia;

public final class RegisterParams {
    String phone;
    String email;
    String password;

    public void setPhone(String v) { phone = v; }

    public void setEmail(String v) { email = v; }

    public void setPassword(String v) { password = v; }
}
