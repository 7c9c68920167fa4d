/*
 * Numbers each kind of request the client sends to the server; value() gives the number that goes
 * with a request.
 */
package common;

/**
 * 请求类型
 */
public enum ApiMethodId {
    GEN_RANDOM_REQ(1),
    PARSE_CERT(2),
    VALIDATE_CERT(3),
    VERIFY_SIGNED_MESSAGE(4),
    SIGN_DATA(5),
    VERIFY_SIGNED_DATA(6),
    /**
     * Multi-step jobs use an Init, Update and Final triple; EncryptDataApi.parts is given the
     * Update and Final ids of one triple.
     */
    SIGN_DATA_INIT(7),
    SIGN_DATA_UPDATE(8),
    SIGN_DATA_FINAL(9),
    VERIFY_SIGNED_DATA_INIT(10),
    VERIFY_SIGNED_DATA_UPDATE(11),
    VERIFY_SIGNED_DATA_FINAL(12),
    ENCRYPT_DATA(13),
    ENCRYPT_DATA_INIT(14),
    ENCRYPT_DATA_UPDATE(15),
    ENCRYPT_DATA_FINAL(16),
    DECRYPT_DATA(17),
    DECRYPT_DATA_INIT(18),
    DECRYPT_DATA_UPDATE(19),
    DECRYPT_DATA_FINAL(20),
    CREATE_TIME_STAMP_RESP(21);

    private final int value;

    ApiMethodId(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
