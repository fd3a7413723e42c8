/*
 * Computes a request signature. The parameters are sorted by name and joined as name=value pairs
 * with "&", a fixed key part is appended, and the result is hashed with the library's Md5 helper.
 */
package com.quick.cook.utils;

import android.content.Context;

import com.dorrera.hzlibrary.http.BasicNameValuePair;
import com.dorrera.hzlibrary.http.RequestSign;
import com.dorrera.hzlibrary.util.Md5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyRequestSign extends RequestSign {

    @Override
    public String getSign(Context context, ArrayList<BasicNameValuePair> values) {
        //参数排序
        int sum = values.size();
        for(int i=0;i<sum;i++){
            BasicNameValuePair value = values.get(i);
        }
        // Sorts the caller's list in place. Names are compared character by character, with the
        // lower character first; when one name is a prefix of the other, the shorter comes first,
        // e.g. "a" before "ab".
        Collections.sort(values, new Comparator<BasicNameValuePair>() {
            @Override
            public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
                String lhsName = lhs.getName();
                String rhsName = rhs.getName();
                int minLength = Math.min(lhsName.length(), rhsName.length());
                int index = 0;
                boolean left = true;
                while (index < minLength) {
                    if (lhsName.charAt(index) > rhsName.charAt(index)) {
                        left = false;
                        break;
                    }
                    if (lhsName.charAt(index) < rhsName.charAt(index)) {
                        left = true;
                        break;
                    }
                    left = lhsName.length() < rhsName.length();
                    index++;
                }
                return left ? -1 : 1;
            }
        });

        //参数拼接
        sum = values.size();
        String md5CheckStr = "";
        for (int i = 0; i < sum; i++) {
            BasicNameValuePair value = values.get(i);
            md5CheckStr += value.getName();
            md5CheckStr += "=";
            md5CheckStr += value.getValue();
            if (i < sum - 1) {
                md5CheckStr += "&";
            }else{
                // The key part follows only the last pair, so a=1 and b=2 give "a=1&b=2" and then
                // the key. An empty list leaves the string empty, with no key added.
                md5CheckStr += "&key=YOUR_SIGN_KEY";
            }
        }
        return Md5.getInstance().md5s(md5CheckStr);
    }
}
