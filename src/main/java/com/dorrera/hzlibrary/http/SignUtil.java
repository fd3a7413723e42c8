package com.dorrera.hzlibrary.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Computes the "signature" parameter of a request.
 */
public class SignUtil {

    /**
     * Turns the parameters into a name-value list (in the map's order) and lets the parser sign it.
     * A null value is passed on as "", the same as the request body sends it.
     */
    public static String getSignature(Context context, RequestSign parser, Map<String, String> params) {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String value = entry.getValue() != null ? entry.getValue() : "";
                list.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return parser.getSign(context, list);
    }
}
