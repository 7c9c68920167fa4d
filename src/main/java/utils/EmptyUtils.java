/*
 * Null and empty checks for strings; isEmpty calls isNull first, so a null argument returns true
 * before length is read, avoiding a NullPointerException.
 */
package utils;

public class EmptyUtils {
    /**
     * 判断字符串是否为null
     * @param param
     * @return
     */
    public static boolean isNull(String param) {
        if (param == null) {
            return true;
        }
        return false;
    }
    /**
     * 判断字符串是否为null或空串
     * @param param
     * @return
     */
    public static boolean isEmpty(String param){
        if(isNull(param)){
            return true;
        }
        if ("".equals(param) == true || param.length() == 0 ){
            return true;
        }
        return false;
    }
}
