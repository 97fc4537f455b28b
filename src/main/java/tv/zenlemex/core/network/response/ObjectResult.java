/*
 * Result whose data ObjectTransformer fills with one object of the requested type.
 */
package tv.zenlemex.core.network.response;

/**
 * data 为单个对象的响应
 */
public class ObjectResult extends Result {

    public Object data;
}
