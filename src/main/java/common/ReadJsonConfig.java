/*
 * Looks up one container's settings in the svs-container.json classpath resource.
 */
package common;

import cn.hutool.core.io.resource.ResourceUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

public class ReadJsonConfig {
    public static final String CONFIG_FILE = "svs-container.json";

    /**
     * 读取容器配置
     * @param containerName 容器名称
     * @return 容器的JSON对象
     * @throws IllegalArgumentException 容器不存在
     */
    public static JSONObject ReadJsonConfig(String containerName) {
        // The file is read and parsed again on every call; a name that is not a top-level key
        // gives null, which becomes the exception below.
        JSONObject container = JSONUtil.parseObj(ResourceUtil.readUtf8Str(CONFIG_FILE)).getJSONObject(containerName);
        if (container == null) {
            throw new IllegalArgumentException("container not found: " + containerName);
        }
        return container;
    }
}
