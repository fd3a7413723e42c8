/*
 * Abstract signer that produces a signature string from context and name-value pairs.
 */
package com.dorrera.hzlibrary.http;

import android.content.Context;

import java.util.ArrayList;

public abstract class RequestSign {
	
	//获取签名
	public abstract String getSign(Context context, ArrayList<BasicNameValuePair> list);

}
