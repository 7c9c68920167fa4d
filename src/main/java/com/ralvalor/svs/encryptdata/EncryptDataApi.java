package com.ralvalor.svs.encryptdata;

import common.SofInstance;

import java.security.cert.X509Certificate;

public class EncryptDataApi {
    public EncryptDataDto encryptDataSingle(SofInstance sof, X509Certificate x509Certificate, byte[] inData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String encryptDataMulti(SofInstance sof, X509Certificate x509Certificate, byte[] inData) {
        throw new UnsupportedOperationException("not written yet");
    }
}
