/*
 * Abstract type whose subclasses return named values as a String-to-Object map.
 */
package com.priravik.priravik.model;

import java.util.Map;

public abstract class ParamsProvider {

    public abstract Map<String, Object> getParams();

}
