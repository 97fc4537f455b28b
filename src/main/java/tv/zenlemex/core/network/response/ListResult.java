/*
 * Result whose data ListTransformer fills with a list of the requested type.
 */
package tv.zenlemex.core.network.response;

import java.util.List;

/**
 * data 为列表的响应
 */
public class ListResult extends Result {

    public List data;
}
