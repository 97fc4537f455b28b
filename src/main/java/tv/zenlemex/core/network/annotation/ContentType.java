/*
 * Field annotation carrying a content-type string for multipart uploads; runtime retention lets
 * reflection read it.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * multipart 上传时文件的类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContentType {
    String value();
}
