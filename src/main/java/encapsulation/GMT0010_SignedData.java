/*
 * Holds and encodes a signed-data structure whose content info is the GMT0010_ContentInfo type.
 * The public constructor takes pre-built sets and fixes version at 1, while getInstance parses an
 * ASN.1 sequence through the private constructor. toASN1Primitive writes the fields back as a DER
 * sequence, with certificates and CRLs under implicit [0] and [1] tags, the same tags the parser
 * recognises. Getters and setters expose every field, and a setter change shows up in the next
 * encoding.
 */
package encapsulation;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class GMT0010_SignedData extends ASN1Object
{
    /**
     * Starts at 1 for every instance; the parsing constructor overwrites it with whatever integer
     * the input carries.
     */
    private ASN1Integer                 version = new ASN1Integer(1);
    private ASN1Set digestAlgorithms;
    private GMT0010_ContentInfo gmt0010ContentInfo;
    private ASN1Set                     certificates;
    private ASN1Set                     crls;
    private ASN1Set             signerInfos;

    public GMT0010_SignedData(ASN1Set digests, GMT0010_ContentInfo gmt0010ContentInfo,
                              ASN1Set                  certificates,
                              ASN1Set                  crls,
                              ASN1Set               signerInfos) throws Exception {
        version = new ASN1Integer(1);
        this.digestAlgorithms = digests;
        this.gmt0010ContentInfo = gmt0010ContentInfo;
        this.certificates = certificates;
        this.crls = crls;
        this.signerInfos = signerInfos;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Fields are written in declaration order. Certificates and crls are optional and go in
        // the implicit [0] and [1] tags that the parsing constructor looks for.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(digestAlgorithms);
        v.add(gmt0010ContentInfo);
        if (certificates != null)
        {
            v.add(new DERTaggedObject(false, 0, certificates));
        }
        if (crls != null)
        {
            v.add(new DERTaggedObject(false, 1, crls));
        }
        v.add(signerInfos);
        return new DERSequence(v);
    }

    public static GMT0010_SignedData getInstance(
            Object  o)
    {
        if (o instanceof GMT0010_SignedData)
        {
            return (GMT0010_SignedData)o;
        }
        else if (o != null)
        {
            return new GMT0010_SignedData(ASN1Sequence.getInstance(o));
        }

        return null;
    }


    /**
     * Reads positionally: the first three elements are taken as version, digest-algorithm set and
     * content info, in that order, and the rest are classified by whether they are tagged.
     */
    private GMT0010_SignedData(
            ASN1Sequence  seq)
    {
        Enumeration         e = seq.getObjects();

        version = ASN1Integer.getInstance(e.nextElement());
        // The cast requires a set; any other type raises ClassCastException rather than
        // IllegalArgumentException.
        digestAlgorithms = (ASN1Set) e.nextElement();
        gmt0010ContentInfo = GMT0010_ContentInfo.getInstance(e.nextElement());

        // Remaining elements may come in any order: tagged ones are routed by tag number, and each
        // untagged element is stored as signerInfos, so if several appear the last one wins and if
        // none appears signerInfos stays null.
        while (e.hasMoreElements())
        {
            ASN1Primitive o = (ASN1Primitive)e.nextElement();

            if (o instanceof ASN1TaggedObject)
            {
                ASN1TaggedObject    tagged = (ASN1TaggedObject)o;

                switch (tagged.getTagNo())
                {
                    case 0:
                        // false means implicit tagging: the [0] tag replaced the SET tag, so the
                        // contents are reinterpreted as a set.
                        certificates = ASN1Set.getInstance(tagged, false);
                        break;
                    case 1:
                        crls = ASN1Set.getInstance(tagged, false);
                        break;
                    default:
                        // Only tags 0 and 1 are defined here; any other tag, for example [2],
                        // aborts parsing.
                        throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
                }
            }
            else
            {
                signerInfos = (ASN1Set) o;
            }
        }
    }

    /**
     * Re-parses the certificate's encoded bytes into an ASN.1 primitive; any failure in getEncoded
     * or in parsing is rethrown as CertificateEncodingException carrying the original exception's
     * text.
     */
    private ASN1Primitive toASN1Object(X509Certificate cert) throws CertificateEncodingException
    {
        try
        {
            ASN1InputStream         aIn = new ASN1InputStream(cert.getEncoded());

            return aIn.readObject();
        }
        catch (Exception e)
        {
            throw new CertificateEncodingException("Exception while encoding certificate: " + e.toString());
        }
    }

    public ASN1Integer getVersion() {
        return version;
    }

    public void setVersion(ASN1Integer version) {
        this.version = version;
    }

    public ASN1Set getDigestAlgorithms() {
        return digestAlgorithms;
    }

    public void setDigestAlgorithms(ASN1Set digestAlgorithms) {
        this.digestAlgorithms = digestAlgorithms;
    }

    public GMT0010_ContentInfo getGmt0010ContentInfo() {
        return gmt0010ContentInfo;
    }

    public void setGmt0010ContentInfo(GMT0010_ContentInfo gmt0010ContentInfo) {
        this.gmt0010ContentInfo = gmt0010ContentInfo;
    }

    public ASN1Set getCertificates() {
        return certificates;
    }

    public void setCertificates(ASN1Set certificates) {
        this.certificates = certificates;
    }

    public ASN1Set getCrls() {
        return crls;
    }

    public void setCrls(ASN1Set crls) {
        this.crls = crls;
    }

    public ASN1Set getSignerInfos() {
        return signerInfos;
    }

    public void setSignerInfos(ASN1Set signerInfos) {
        this.signerInfos = signerInfos;
    }
}
