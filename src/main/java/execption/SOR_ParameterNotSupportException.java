/*
 * Checked exception that carries only a message, for a parameter that is not supported.
 */
package execption;

/**
 * 参数不支持
 */
public class SOR_ParameterNotSupportException extends Exception {
    public SOR_ParameterNotSupportException(String message) {
        super(message);
    }
}
