package com.ralvalor.svs.encryptdata;

import org.bouncycastle.asn1.ASN1OctetString;

public class EncryptDataDto {
    public ASN1OctetString getCipherText() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1OctetString getSymKey() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1OctetString getIv() {
        throw new UnsupportedOperationException("not written yet");
    }
}
