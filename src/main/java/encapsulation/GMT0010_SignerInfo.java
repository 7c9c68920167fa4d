/*
 * Holds one signer entry of a GM/T 0010 signed message and converts it to and from an ASN.1
 * SEQUENCE. Parsing reads the fields by position. It treats the optional [0] authenticated
 * attributes as present only when the fourth element is a tagged object. Encoding writes the
 * fields back in the same order and re-wraps each attribute set in an implicit tag, so a parsed
 * instance re-encodes with the same shape. Only the encrypted digest is exposed to callers.
 */
package encapsulation;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * SignerInfo of GM/T 0010.
 * <pre>
 * SignerInfo ::= SEQUENCE {
 *          version Version,
 *          issuerAndSerialNumber IssuerAndSerialNumber,
 *          digestAlgorithm DigestAlgorithmIdentifier,
 *          authenticatedAttributes [0] IMPLICIT Attributes OPTIONAL,
 *          digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
 *          encryptedDigest EncryptedDigest,
 *          unauthenticatedAttributes [1] IMPLICIT Attributes OPTIONAL }
 * </pre>
 */
public class GMT0010_SignerInfo extends ASN1Object
{
    private ASN1Integer             version;
    private IssuerAndSerialNumber   issuerAndSerialNumber;
    private AlgorithmIdentifier     digestAlgorithm;
    private ASN1Set                 authenticatedAttributes;
    private AlgorithmIdentifier     digestEncryptionAlgorithm;
    private ASN1OctetString         encryptedDigest;
    private ASN1Set                 unauthenticatedAttributes;

    /**
     * Returns the argument itself when it already has this type, parses anything
     * ASN1Sequence.getInstance accepts, and returns null for null input.
     */
    public static GMT0010_SignerInfo getInstance(
            Object  o)
    {
        if (o instanceof GMT0010_SignerInfo)
        {
            return (GMT0010_SignerInfo)o;
        }
        else if (o != null)
        {
            return new GMT0010_SignerInfo(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    private GMT0010_SignerInfo(
            ASN1Sequence  seq)
    {
        // Fields are consumed strictly in order, so a sequence with fewer than five elements makes
        // nextElement throw NoSuchElementException.
        Enumeration     e = seq.getObjects();

        version = ASN1Integer.getInstance(e.nextElement());
        issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(e.nextElement());
        digestAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());

        // The fourth element is either the [0] authenticated attributes or, when they are absent,
        // the digest-encryption algorithm. Any tagged object here is taken as the attributes,
        // whatever its tag number.
        Object obj = e.nextElement();

        if (obj instanceof ASN1TaggedObject)
        {
            // With false, the tag is read as implicit: it replaces the SET tag, and its content is
            // read directly as the set.
            authenticatedAttributes = ASN1Set.getInstance((ASN1TaggedObject)obj, false);
            obj = e.nextElement();
        }

        digestEncryptionAlgorithm = AlgorithmIdentifier.getInstance(obj);
        encryptedDigest = ASN1OctetString.getInstance(e.nextElement());

        // Only one element after encryptedDigest is read, as the [1] attributes. A trailing
        // element that is not tagged throws ClassCastException, and any further elements are
        // ignored.
        if (e.hasMoreElements())
        {
            unauthenticatedAttributes = ASN1Set.getInstance((ASN1TaggedObject)e.nextElement(), false);
        }
    }

    public ASN1OctetString getEncryptedDigest()
    {
        return encryptedDigest;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(version);
        v.add(issuerAndSerialNumber);
        v.add(digestAlgorithm);
        if (authenticatedAttributes != null)
        {
            // Implicit tag 0 matches how the constructor reads the set, so parse and encode
            // round-trip.
            v.add(new DERTaggedObject(false, 0, authenticatedAttributes));
        }
        v.add(digestEncryptionAlgorithm);
        v.add(encryptedDigest);
        if (unauthenticatedAttributes != null)
        {
            v.add(new DERTaggedObject(false, 1, unauthenticatedAttributes));
        }

        return new DERSequence(v);
    }
}
