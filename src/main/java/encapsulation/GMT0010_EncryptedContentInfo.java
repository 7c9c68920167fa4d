/*
 * Encodes and decodes the encrypted-content part of a GM/T 0010 envelope with Bouncy Castle's
 * ASN.1 classes. One constructor builds it from raw values, getInstance parses it from a sequence,
 * and toASN1Primitive writes it back as DER, leaving out the shared-info fields when absent.
 * Writing and parsing use the same IMPLICIT context tags, so an encoded value reads back with the
 * same fields.
 */
package encapsulation;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * EncryptedContentInfo of GM/T 0010; contentType is a full AlgorithmIdentifier.
 * <pre>
 * EncryptedContentInfo ::= SEQUENCE {
 *          contentType ContentType,
 *          contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,
 *          encryptedContent [0] IMPLICIT EncryptedContent,
 *          sharedInfo1 [1] IMPLICIT OCTET STRING OPTIONAL,
 *          sharedInfo2 [2] IMPLICIT OCTET STRING OPTIONAL }
 * </pre>
 */
public class GMT0010_EncryptedContentInfo extends ASN1Object
{
    private AlgorithmIdentifier     contentType;
    private AlgorithmIdentifier     contentEncryptionAlgorithm;
    private ASN1OctetString         encryptedContent;
    private ASN1OctetString         sharedInfo1;
    private ASN1OctetString         sharedInfo2;

    /**
     * An empty or null shared info is left out.
     */
    public GMT0010_EncryptedContentInfo(AlgorithmIdentifier contentType, AlgorithmIdentifier contentEncryptionAlgorithm,
                                        byte[] encryptedContent, String sharedInfo1, String sharedInfo2)
    {
        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        // The cipher bytes are wrapped as they are; encryptedContent is the one tagged field that
        // is always written.
        this.encryptedContent = new DEROctetString(encryptedContent);
        this.sharedInfo1 = sharedInfo(sharedInfo1);
        this.sharedInfo2 = sharedInfo(sharedInfo2);
    }

    private static ASN1OctetString sharedInfo(String info)
    {
        // Both null and "" give null, so an empty shared info is never written and cannot be told
        // apart from a missing one; any other text is stored as UTF-8 bytes.
        return info == null || info.isEmpty() ? null : new DEROctetString(info.getBytes(StandardCharsets.UTF_8));
    }

    private GMT0010_EncryptedContentInfo(ASN1Sequence seq)
    {
        contentType = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
        // Elements after the first two must all be context-tagged; their order is not checked, and
        // a repeated tag overwrites the earlier value.
        for (int i = 2; i < seq.size(); i++)
        {
            ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
            // false reads the tag as IMPLICIT, matching how toASN1Primitive writes it.
            ASN1OctetString octets = ASN1OctetString.getInstance(tagged, false);
            switch (tagged.getTagNo())
            {
                case 0:
                    encryptedContent = octets;
                    break;
                case 1:
                    sharedInfo1 = octets;
                    break;
                case 2:
                    sharedInfo2 = octets;
                    break;
                default:
                    throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
            }
        }
    }

    public static GMT0010_EncryptedContentInfo getInstance(Object o)
    {
        if (o instanceof GMT0010_EncryptedContentInfo)
        {
            return (GMT0010_EncryptedContentInfo)o;
        }
        // An instance is returned as is and null gives null; anything else, such as a sequence or
        // DER bytes, is parsed through ASN1Sequence.getInstance.
        return o != null ? new GMT0010_EncryptedContentInfo(ASN1Sequence.getInstance(o)) : null;
    }

    public AlgorithmIdentifier getContentEncryptionAlgorithm()
    {
        return contentEncryptionAlgorithm;
    }

    public ASN1OctetString getEncryptedContent()
    {
        return encryptedContent;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(contentType);
        v.add(contentEncryptionAlgorithm);
        // false makes each tag IMPLICIT, so the octet string's own tag is replaced by [0], [1] or
        // [2].
        v.add(new DERTaggedObject(false, 0, encryptedContent));
        if (sharedInfo1 != null)
        {
            v.add(new DERTaggedObject(false, 1, sharedInfo1));
        }
        if (sharedInfo2 != null)
        {
            v.add(new DERTaggedObject(false, 2, sharedInfo2));
        }
        return new DERSequence(v);
    }
}
