/*
 * Builds and reads a small signed-XML envelope with dom4j. signedXML puts four children under one
 * root: the original XML, the instance's sign method, a Base64 signature given by the caller, and
 * the instance's Base64 signing certificate. parse and field read those children back using the
 * same element-name constants.
 */
package utils;

import common.SofInstance;

import java.io.StringReader;
import java.security.cert.CertificateEncodingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * XML签名文档：
 * <pre>
 * &lt;SignedXML&gt;
 *   &lt;Original&gt;原文XML（文本，按原样）&lt;/Original&gt;
 *   &lt;SignMethod&gt;签名方法&lt;/SignMethod&gt;
 *   &lt;SignatureValue&gt;签名值Base64&lt;/SignatureValue&gt;
 *   &lt;Certificate&gt;签名证书Base64&lt;/Certificate&gt;
 * &lt;/SignedXML&gt;
 * </pre>
 */
public class XMLSignedVerifyUtils {
    /**
     * These four names are used both when writing the children and when looking them up, so
     * renaming one changes the format on both sides.
     */
    public static final String ORIGINAL = "Original";
    public static final String SIGN_METHOD = "SignMethod";
    public static final String SIGNATURE_VALUE = "SignatureValue";
    public static final String CERTIFICATE = "Certificate";

    /**
     * 生成XML签名文档
     * @param xml 原文XML
     * @param base64Signature 原文的签名值
     */
    public static String signedXML(SofInstance sof, String xml, String base64Signature) throws CertificateEncodingException {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("SignedXML");
        // The original XML goes in as text, not as parsed elements, so dom4j escapes its markup on
        // output and elementText later returns the same string.
        root.addElement(ORIGINAL).addText(xml);
        // The sign method is written as its decimal number.
        root.addElement(SIGN_METHOD).addText(String.valueOf(sof.getSignMethod()));
        root.addElement(SIGNATURE_VALUE).addText(base64Signature);
        // The certificate is stored as Base64 of its DER encoding; getEncoded is where
        // CertificateEncodingException comes from.
        root.addElement(CERTIFICATE).addText(Base64Utils.encode(sof.getSignCert().getEncoded()));
        return document.asXML();
    }

    /**
     * 解析XML，禁止加载外部实体
     */
    public static Document parse(String xml) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        // All three features are set before read. setFeature throws SAXException if the parser
        // does not recognize one, and then nothing is parsed.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    /**
     * 签名文档中的一项，没有时返回null
     */
    public static String field(Document document, String name) {
        return document.getRootElement().elementText(name);
    }
}
