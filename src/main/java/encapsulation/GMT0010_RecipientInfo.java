/*
 * Represents one recipient entry of a GM/T 0010 envelope: the certificate it is for, given by
 * issuer and serial number, the key-encryption algorithm and the encrypted symmetric key.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * RecipientInfo of GM/T 0010.
 * <pre>
 * RecipientInfo ::= SEQUENCE {
 *          version Version,
 *          issuerAndSerialNumber IssuerAndSerialNumber,
 *          keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *          encryptedKey EncryptedKey }
 * </pre>
 */
public class GMT0010_RecipientInfo extends ASN1Object
{
    /**
     * Built entries always carry version 0; parsed entries keep the version they were given.
     */
    private ASN1Integer             version = new ASN1Integer(0);
    private IssuerAndSerialNumber   issuerAndSerialNumber;
    private AlgorithmIdentifier     keyEncryptionAlgorithm;
    private ASN1OctetString         encryptedKey;

    public GMT0010_RecipientInfo(IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmIdentifier keyEncryptionAlgorithm, byte[] encryptedKey)
    {
        this.issuerAndSerialNumber = issuerAndSerialNumber;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        // The key bytes are wrapped as a DER octet string, as passed in.
        this.encryptedKey = new DEROctetString(encryptedKey);
    }

    private GMT0010_RecipientInfo(ASN1Sequence seq)
    {
        // Fields are read by position 0 to 3 with no tags, in the same order toASN1Primitive
        // writes them; extra elements are ignored and a shorter sequence throws.
        version = ASN1Integer.getInstance(seq.getObjectAt(0));
        issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(seq.getObjectAt(1));
        keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
        encryptedKey = ASN1OctetString.getInstance(seq.getObjectAt(3));
    }

    public static GMT0010_RecipientInfo getInstance(Object o)
    {
        if (o instanceof GMT0010_RecipientInfo)
        {
            return (GMT0010_RecipientInfo)o;
        }
        // An instance is returned as is and null gives null; any other input is parsed as a
        // sequence.
        return o != null ? new GMT0010_RecipientInfo(ASN1Sequence.getInstance(o)) : null;
    }

    public ASN1OctetString getEncryptedKey()
    {
        return encryptedKey;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // All four fields are written untagged, so issuerAndSerialNumber and the algorithm appear
        // as nested sequences.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(issuerAndSerialNumber);
        v.add(keyEncryptionAlgorithm);
        v.add(encryptedKey);
        return new DERSequence(v);
    }
}
