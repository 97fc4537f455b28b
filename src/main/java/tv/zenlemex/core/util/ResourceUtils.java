/*
 * Re-declares two CoreUtils helpers with the same signatures, hiding them with identical
 * behaviour.
 */
package tv.zenlemex.core.util;

/**
 * 资源读取
 */
public class ResourceUtils extends CoreUtils {

    public static String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }
}
