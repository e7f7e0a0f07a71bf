/*
 * A single-method generic interface; ImageItemParser implements it with JSONObject as the source.
 */
package com.belvalin.data.json;

/**
 * Turns a source S, usually server JSON, into a T.
 */
public interface Converter<T, S> {
    T parse(S source);
}
