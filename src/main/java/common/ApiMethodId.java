package common;

/**
 * 请求类型
 */
public enum ApiMethodId {
    GEN_RANDOM_REQ(1),
    PARSE_CERT(2),
    VALIDATE_CERT(3),
    VERIFY_SIGNED_MESSAGE(4);

    private final int value;

    ApiMethodId(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
