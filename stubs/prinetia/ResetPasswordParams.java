// Stand-in for the prinetia library's ResetPasswordParams: password reset parameters: phone or email, the code sent to it, and the new password.
package prinetia;

public final class ResetPasswordParams {
    String phone;
    String email;
    String code;
    String password;

    public void setPhone(String v) { phone = v; }

    public void setEmail(String v) { email = v; }

    public void setCode(String v) { code = v; }

    public void setPassword(String v) { password = v; }
}
