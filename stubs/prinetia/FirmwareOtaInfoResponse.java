// Stand-in for the prinetia library's FirmwareOtaInfoResponse: the newest firmware release for a hardware type.
package prinetia;

public final class FirmwareOtaInfoResponse {
    String version;
    String downloadURL;

    public String getVersion() { return version; }

    public String getDownloadURL() { return downloadURL; }
}
