/*
 * Provides the socket plumbing for request/response calls: open a connection, write an encoded
 * request, read until the reply forms one complete TLV, then parse it as an ASN.1 sequence.
 * sendAndReceiveBody, processing and exchange each chain sendRequestBody and getResponseBody over
 * the same socket. They differ in how they report failure: error codes on the SofInstance, plain
 * null, or an error code plus a check of the reply's status integer. releaseSocketResource closes
 * a socket when the caller is done.
 */
package socket;

import common.ApiMethodId;
import common.SofInstance;

import execption.errorCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

import protocol.SvsRequest;
import protocol.TLvDataBody;

import utils.Base64Utils;

public class SocketFactory {
    /**
     * 创建Socket连接
     * @param hostName 连接IP
     * @param port 连接端口
     * @param timeOut 超时时间
     * @return Socket实例
     * @throws IOException IO异常
     */
    public static Socket getSocketConnection(String hostName, Integer port, Integer timeOut) throws IOException {
        Socket socket = new Socket();
        // The read timeout is fixed at 10000 ms; the timeOut argument bounds only the connect call
        // below.
        socket.setSoTimeout(10000);
        socket.setReuseAddress(true);
        socket.setKeepAlive(true);
        socket.setReceiveBufferSize(64 * 1024 * 1024);
        socket.setSendBufferSize(64 * 1024 * 1024);
        try {
            socket.connect(new InetSocketAddress(hostName, port), timeOut);
        } catch (Exception e) {
            // Any connect failure, including a timeout or an unresolvable host, yields null
            // instead of an exception, so callers must null-check.
            return null;
        }
        return socket;
    }

    /**
     * 释放Socket资源
     * @param socket Socket资源
     */
    public static void releaseSocketResource(Socket socket) {
        if (socket == null || socket.isClosed()) {
            return;
        } else {
            try {
                socket.getInputStream().close();
                socket.close();
            } catch (Exception e) {
                System.out.println("释放资源异常");
            }
        }
    }

    /**
     * 通过socket发送请求数据
     * @param socket
     * @param requestBody
     * @return 成功返回0，失败返回-1
     */
    public static int sendRequestBody(Socket socket,byte[] requestBody){
        System.out.println("请求值-----------------------:"+ Base64Utils.encode(requestBody));
        BufferedOutputStream writer = null;
        try {
            // The buffered stream is not closed, since closing it would close the socket; flush
            // pushes the buffered bytes out before returning.
            writer = new BufferedOutputStream(socket.getOutputStream());
            writer.write(requestBody);
            writer.flush();
        }catch (IOException e){
            return -1;
        }
        return 0;
    }

    /**
     * 读取响应数据，直到能解析出一个完整的TLV
     * @param socket
     * @return 响应数据，读取失败返回null
     */
    public static TLvDataBody getResponseBody(Socket socket){
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(socket.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] tmpByte = new byte[8192];
            int len;
            List<TLV> lstTlv;
            // Each pass appends up to 8192 bytes and re-parses the whole accumulated buffer from
            // the start, stopping only when unpack yields exactly one element.
            while(true) {
                len = reader.read(tmpByte);
                if (len == -1){
                    // End of stream before a single TLV is parsed returns null.
                    return null;
                }
                out.write(tmpByte,0,len);
                lstTlv = TLVTools.unpack(TLVTools.bytesToHex(out.toByteArray()));
                if (lstTlv.size() == 1){
                    break;
                }
            };
            TLvDataBody tLvDataBody = new TLvDataBody();
            tLvDataBody.setData(out.toByteArray());
            tLvDataBody.setTlv(lstTlv.get(0));
            return tLvDataBody;
        }catch (IOException e){
            return null;
        }
    }

    /**
     * 处理请求工具方法
     * @param sof
     * @param funcName 函数名称
     * @param requestBodyData
     * @return
     * @throws Exception
     */
    public static ASN1Sequence sendAndReceiveBody(SofInstance sof,String funcName,byte[] requestBodyData) throws Exception {
        int result = sendRequestBody(sof.getxSession(), requestBodyData);
        if (result != 0){
            // A write failure is reported as a timeout error, while a missing or unreadable reply
            // below becomes an unknown error.
            sof.setErrCode(errorCode.SOR_TimeoutErr);
            return null;
        }
        TLvDataBody tlvDataBody = getResponseBody(sof.getxSession());
        if (null == tlvDataBody){
            sof.setErrCode(errorCode.SOR_UnknownErr);
            return null;
        }else{
            // The cast assumes the reply's outer element is a sequence; anything else throws
            // ClassCastException to the caller.
            return (ASN1Sequence) ASN1Primitive.fromByteArray(tlvDataBody.getData());
        }
    }

    /**
     * Same exchange as sendAndReceiveBody, but it sets no error code and returns null on failure.
     */
    public static ASN1Sequence processing(Socket socket, SvsRequest svsRequest) throws Exception{
        int result = sendRequestBody(socket,svsRequest.getEncoded());
        if (result != 0 ){
            return null;
        }
        TLvDataBody tLvDataBody = getResponseBody(socket);
        if ( null == tLvDataBody){
            return null;
        }else {
            return (ASN1Sequence) ASN1Primitive.fromByteArray(tLvDataBody.getData());
        }
    }

    /**
     * processing的交换，并检查响应体的respValue
     * @param errCode 通信失败或服务端拒绝时设置的错误码
     * @return 成功的响应体，失败返回null
     */
    public static ASN1Sequence exchange(SofInstance sof, ApiMethodId method, ASN1Encodable body, long errCode) throws Exception {
        ASN1Sequence sequence = processing(sof.getxSession(), new SvsRequest(method.value(), body));
        // The body is the third element of the reply sequence, and its first element is a status
        // integer. For instance, a body starting with 0 is returned, while a nonzero value such as
        // 5, or a failed exchange, sets errCode and returns null.
        ASN1Sequence resp = sequence == null ? null : ASN1Sequence.getInstance(sequence.getObjectAt(2));
        if (resp == null || ASN1Integer.getInstance(resp.getObjectAt(0)).getValue().intValue() != 0) {
            sof.setErrCode(errCode);
            return null;
        }
        return resp;
    }
}
