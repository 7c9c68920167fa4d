package protocol.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * CreateTimeStampRespReq ::= SEQUENCE { tsReq OCTET STRING }, the Base64 text of an RFC 3161 TimeStampReq
 */
public class CreateTimeStampRespReq extends SvsRequestBody {
    public CreateTimeStampRespReq(String base64Request) {
        super(new DEROctetString(base64Request.getBytes(StandardCharsets.US_ASCII)));
    }
}
