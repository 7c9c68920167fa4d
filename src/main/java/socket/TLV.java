/*
 * Holds one parsed tag-length-value item. When it comes from TLVTools.unpack, length equals
 * value.length and tag holds every tag byte.
 */
package socket;

/**
 * 一个完整的TLV：标签、长度、值
 */
public class TLV {
    private final byte[] tag;
    private final int length;
    private final byte[] value;

    public TLV(byte[] tag, int length, byte[] value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public byte[] getTag() { return tag; }
    public int getLength() { return length; }
    public byte[] getValue() { return value; }
}
