/*
 * Represents a whole GM/T 0010 envelope: a version, the set of recipients and one
 * GMT0010_EncryptedContentInfo. It is either built from parts or parsed from a sequence, and it is
 * written back in the same field order.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;

/**
 * EnvelopedData of GM/T 0010.
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *          version Version,
 *          recipientInfos RecipientInfos,
 *          encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class GMT0010_EnvelopedData extends ASN1Object
{
    /**
     * New envelopes get version 0; a parsed one keeps the version from its input.
     */
    private ASN1Integer                     version = new ASN1Integer(0);
    private ASN1Set                         recipientInfos;
    private GMT0010_EncryptedContentInfo    encryptedContentInfo;

    public GMT0010_EnvelopedData(ASN1Set recipientInfos, GMT0010_EncryptedContentInfo encryptedContentInfo)
    {
        this.recipientInfos = recipientInfos;
        this.encryptedContentInfo = encryptedContentInfo;
    }

    private GMT0010_EnvelopedData(ASN1Sequence seq)
    {
        version = ASN1Integer.getInstance(seq.getObjectAt(0));
        // The recipient set is kept as a raw ASN1Set; its entries can be read with
        // GMT0010_RecipientInfo.getInstance.
        recipientInfos = ASN1Set.getInstance(seq.getObjectAt(1));
        // Only the first three elements are read; more are ignored and fewer throw.
        encryptedContentInfo = GMT0010_EncryptedContentInfo.getInstance(seq.getObjectAt(2));
    }

    public static GMT0010_EnvelopedData getInstance(Object o)
    {
        if (o instanceof GMT0010_EnvelopedData)
        {
            return (GMT0010_EnvelopedData)o;
        }
        // Returns an instance unchanged and null as null, and parses anything else as a sequence.
        return o != null ? new GMT0010_EnvelopedData(ASN1Sequence.getInstance(o)) : null;
    }

    public ASN1Set getRecipientInfos()
    {
        return recipientInfos;
    }

    public GMT0010_EncryptedContentInfo getEncryptedContentInfo()
    {
        return encryptedContentInfo;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(recipientInfos);
        v.add(encryptedContentInfo);
        return new DERSequence(v);
    }
}
