package com.dorrera.hzlibrary.http;

/**
 * One request parameter: a name and its value. RequestSign implementations sort and join a list
 * of these to build the signature.
 */
public class BasicNameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
