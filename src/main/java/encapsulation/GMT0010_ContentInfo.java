/*
 * Models a content-info structure whose type is held as an AlgorithmIdentifier rather than a bare
 * object identifier, with an optional explicitly tagged [0] content. getInstance accepts an
 * existing instance, anything ASN1Sequence.getInstance can turn into a sequence, or a tagged
 * object, and returns null for null. The sequence constructor decodes the same layout that
 * toASN1Primitive encodes in BER.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class GMT0010_ContentInfo extends ASN1Object
{
    private   AlgorithmIdentifier  contentType;
    private   ASN1Encodable content;


    public GMT0010_ContentInfo(
            AlgorithmIdentifier contentType,
            ASN1Encodable content)
    {
        this.contentType = contentType;
        this.content = content;
    }

    public static GMT0010_ContentInfo getInstance(
            Object  obj)
    {
        if (obj instanceof GMT0010_ContentInfo)
        {
            return (GMT0010_ContentInfo)obj;
        }
        return obj != null ? new GMT0010_ContentInfo(ASN1Sequence.getInstance(obj))
                : null;
    }

    public static GMT0010_ContentInfo getInstance(
            ASN1TaggedObject obj,
            boolean          explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    /**
     * Accepts one or two elements: with one, content stays null; with two, the second must be an
     * explicit [0] tag, otherwise IllegalArgumentException, and a non-tagged second element fails
     * the cast with ClassCastException.
     */
    public  GMT0010_ContentInfo(
            ASN1Sequence  seq)
    {
        if (seq.size() < 1 || seq.size() > 2)
        {
            throw new IllegalArgumentException("Bad sequence size: "  + seq.size());
        }

        contentType = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));

        if (seq.size() > 1)
        {
            ASN1TaggedObject   tagged = (ASN1TaggedObject)seq.getObjectAt(1);

            if (!tagged.isExplicit() || tagged.getTagNo() != 0)
            {
                throw new IllegalArgumentException("Bad tag for 'content'");
            }

            // Only the inner object is kept; the [0] wrapper is rebuilt when encoding.
            content = tagged.getObject();
        }
    }

    public ASN1Encodable getContent()
    {
        return content;
    }

    public AlgorithmIdentifier getContentType()
    {
        return contentType;
    }

    public void setContentType(AlgorithmIdentifier contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Produce an object suitable for an ASN1OutputStream.
     * <pre>
     * ContentInfo ::= Sequence {
     *          contentType ContentType,
     *          content
     *          [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
     * </pre>
     * @return its ASN1Primitive representation
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector  v = new ASN1EncodableVector();

        v.add(contentType);
        // A null content is left out, giving a one-element sequence that the parsing constructor
        // reads back with content still null.
        if (content != null)
        {
            v.add(new BERTaggedObject(0, content));
        }

        return new BERSequence(v);
    }
}
