package protocol.timestamp;

public class CreateTimeStampReq {
    /**
     * 创建RFC 3161时间戳请求
     * @return 请求的Base64，失败返回null
     */
    public String CreateTimeStampReq(byte[] inData, long signMethod, boolean certReq) {
        throw new UnsupportedOperationException("not written yet");
    }
}
