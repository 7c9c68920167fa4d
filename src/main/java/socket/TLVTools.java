/*
 * Hex helpers for tag-length-value framing. unpack decodes a hex string and splits it into
 * consecutive top-level items without looking inside their values.
 */
package socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

public class TLVTools {

    public static String bytesToHex(byte[] bytes) {
        return Hex.toHexString(bytes);
    }

    /**
     * 解析十六进制串中的顶层TLV
     * @param hex 十六进制串
     * @return 完整的TLV，遇到不完整的TLV即停止，不抛异常
     */
    public static List<TLV> unpack(String hex) {
        byte[] buf = Hex.decode(hex);
        List<TLV> tlvs = new ArrayList<>();
        int pos = 0;
        while (pos < buf.length) {
            int p = pos + 1;
            // All five low bits set mark a multi-byte tag.
            if ((buf[pos] & 0x1F) == 0x1F) {
                // high tag number: continuation bytes carry the top bit
                while (p < buf.length && (buf[p] & 0x80) != 0) {
                    p++;
                }
                // Takes in the last tag byte, whose top bit is clear.
                p++;
            }
            // A tag with no length byte after it is incomplete.
            if (p >= buf.length) {
                break;
            }
            byte[] tag = Arrays.copyOfRange(buf, pos, p);
            long length = buf[p] & 0xFF;
            p++;
            // Long form: the low seven bits count the length bytes, and at most four are accepted.
            // For example, 82 01 00 gives a count of 2 and a length of 256.
            if (length > 0x80) {
                int count = (int) (length & 0x7F);
                if (count > 4 || p + count > buf.length) {
                    break;
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (buf[p++] & 0xFF);
                }
            } else if (length == 0x80) {
                // indefinite length is not DER
                break;
            }
            // Because length is a long, p + length cannot overflow before this check, even for a
            // four-byte length near 0xFFFFFFFF.
            if (p + length > buf.length) {
                break;
            }
            tlvs.add(new TLV(tag, (int) length, Arrays.copyOfRange(buf, p, (int) (p + length))));
            pos = (int) (p + length);
        }
        return tlvs;
    }
}
