package utils;

import common.SofInstance;

public class SignedVerifyUtils {
    public byte[] signedData(SofInstance sof, byte[] inData) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public byte[] signedDataMulti(SofInstance sof, byte[] inData) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verifySignedData(SofInstance sof, String base64EncodeCert, String inData, String signature) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verifySignedDataMulti(SofInstance sof, String base64EncodeCert, String inData, String signature) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public long signedDataInit(SofInstance sof, byte[] inData) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public long signedDataUpdate(SofInstance sof, byte[] inData, int len, byte[] hash) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public byte[] signedDataFinal(SofInstance sof, byte[] hash) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public long verifysignedDataInit(SofInstance sof, String base64EncodeCert) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public long verifySignedDataUpdate(SofInstance sof, byte[] inData, int len, byte[] hash) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verifysignedDataFinal(SofInstance sof, String base64EncodeCert, String lastBuffer, String signature) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public String signMessage(SofInstance sof, byte[] inData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public byte[] signedMessageDetch(SofInstance sof, byte[] inData) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verifySignedMessageDetch(SofInstance sof, byte[] inData, byte[] signedMessage) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
}
