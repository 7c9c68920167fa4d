/*
 * Defines result codes as long constants. SOR_OK is zero, and every failure code lies in the
 * 0x0B000000 range. The byte above the lowest one groups them: 0x00 for general errors, 0x02 for
 * input, random and hash errors, 0x03 for certificate, signing, file, encryption and PKCS#7
 * errors, and 0x04 for application and parameter errors.
 */
package execption;

/**
 * SOF接口错误码
 */
public class errorCode {
    /**
     * The Init and Update helpers return this value on success. On failure they hand back the code
     * stored on the session instead.
     */
    public static final long SOR_OK = 0;
    public static final long SOR_UnknownErr = 0x0B000001;
    public static final long SOR_NotSupportYetErr = 0x0B000002;
    public static final long SOR_AlgoTypeErr = 0x0B000007;
    public static final long SOR_NotInitializeErr = 0x0B00000B;
    public static final long SOR_ObjErr = 0x0B00000C;
    public static final long SOR_TimeoutErr = 0x0B00000E;
    public static final long SOR_IndataLenErr = 0x0B000200;
    public static final long SOR_IndataErr = 0x0B000201;
    public static final long SOR_GenRandErr = 0x0B000202;
    public static final long SOR_HashErr = 0x0B000204;
    public static final long SOR_CERTENCODEErr = 0x0B000300;
    public static final long SOR_CERTINVALIDErr = 0x0B000301;
    public static final long SOR_CERTHASEXPIREDErr = 0x0B000302;
    public static final long SOR_CERTREVOKEDErr = 0x0B000303;
    public static final long SOR_SIGNDATAErr = 0x0B000304;
    public static final long SOR_VERIFYSIGNDATAErr = 0x0B000305;
    public static final long SOR_READFILEErr = 0x0B000306;
    public static final long SOR_WRITEFILEErr = 0x0B000307;
    public static final long SOR_ENCRYPTDATAErr = 0x0B000308;
    public static final long SOR_DECRYPTDATAErr = 0x0B000309;
    public static final long SOR_PKCS7ENCODEErr = 0x0B00030A;
    public static final long SOR_VeryPolicyErr = 0x0B00030C;
    public static final long SOR_CertNotFountErr = 0x0B00030D;
    public static final long SOR_APPNOTFOUND = 0x0B000401;
    public static final long SOR_PARAMETERNOTSUPPORTErr = 0x0B000402;
}
