package com.ralvalor.svs.timestamp;

import common.SofInstance;

import org.bouncycastle.asn1.ASN1OctetString;

import protocol.response.CreateTimeStampRespResp;

public class TimeStampApi {
    public CreateTimeStampRespResp createTimeStampResponse(SofInstance sof, String timeStampRequest) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verifyTimeStamp(SofInstance sof, String inData, ASN1OctetString tsResponse) {
        throw new UnsupportedOperationException("not written yet");
    }
}
