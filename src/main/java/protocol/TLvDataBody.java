/*
 * Mutable holder that pairs the raw bytes read for one response with the TLV parsed from them.
 */
package protocol;

import socket.TLV;

/**
 * 一次响应：读取的全部字节及其TLV
 */
public class TLvDataBody {
    private byte[] data;
    private TLV tlv;

    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public TLV getTlv() { return tlv; }
    public void setTlv(TLV tlv) { this.tlv = tlv; }
}
