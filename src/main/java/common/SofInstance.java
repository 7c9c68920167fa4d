/*
 * Keeps the mutable state of one session: the socket, app name, key value and certificates that
 * the caller sets, the sign and encryption methods, the last error code, and flags for OCSP,
 * verify level, XML type and certificate requests. The same instance is passed into the API calls.
 * The shown ones read the methods from it and write errCode when they fail.
 */
package common;

import java.net.Socket;
import java.security.cert.X509Certificate;

/**
 * SOF会话状态，由调用者填写
 */
public class SofInstance {
    private Socket xSession;
    private String keyValue;
    private String appName;
    private X509Certificate signCert;
    private X509Certificate encCert;
    /**
     * signMethod starts at 0, which SvsOidEnum.digestName rejects, so it must be set before a time
     * stamp is checked; encMethod also starts at 0.
     */
    private long signMethod;
    private long encMethod;
    /**
     * The API methods shown write this only on failure and never clear it, so it holds the most
     * recent failure, not the outcome of the last call.
     */
    private long errCode;
    private boolean ocsp = false;
    private int verifylevel = 1;
    private int XMLType = 0;
    private boolean certReq = true;

    public Socket getxSession() { return xSession; }
    public void setxSession(Socket xSession) { this.xSession = xSession; }
    public String getKeyValue() { return keyValue; }
    public void setKeyValue(String keyValue) { this.keyValue = keyValue; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public X509Certificate getSignCert() { return signCert; }
    public void setSignCert(X509Certificate signCert) { this.signCert = signCert; }
    public X509Certificate getEncCert() { return encCert; }
    public void setEncCert(X509Certificate encCert) { this.encCert = encCert; }
    public long getSignMethod() { return signMethod; }
    public void setSignMethod(long signMethod) { this.signMethod = signMethod; }
    public long getEncMethod() { return encMethod; }
    public void setEncMethod(long encMethod) { this.encMethod = encMethod; }
    public long getErrCode() { return errCode; }
    public void setErrCode(long errCode) { this.errCode = errCode; }
    public boolean getOcsp() { return ocsp; }
    public void setOcsp(boolean ocsp) { this.ocsp = ocsp; }
    public int getVerifylevel() { return verifylevel; }
    public void setVerifylevel(int verifylevel) { this.verifylevel = verifylevel; }
    public int getXMLType() { return XMLType; }
    public void setXMLType(int XMLType) { this.XMLType = XMLType; }
    public boolean isCertReq() { return certReq; }
    public void setCertReq(boolean certReq) { this.certReq = certReq; }

    /**
     * The certificates are not printed either.
     */
    @Override
    public String toString() {
        // keyValue is a key password and is never printed
        return "SofInstance{xSession=" + xSession + ", appName=" + appName
                + ", signMethod=" + signMethod + ", encMethod=" + encMethod + ", errCode=" + errCode
                + ", ocsp=" + ocsp + ", verifylevel=" + verifylevel + ", XMLType=" + XMLType + ", certReq=" + certReq + "}";
    }
}
