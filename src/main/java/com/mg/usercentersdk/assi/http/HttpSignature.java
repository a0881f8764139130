/*
 * Signs a list of request args by joining them as key=value pairs with & and computing an
 * HMAC-SHA1 over that text with the given key, returned as Base64. ValidateSign recomputes the
 * signature for the supplied content and compares it with the expected value.
 */
package com.mg.usercentersdk.assi.http;

import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.util.ArrayList;

public class HttpSignature {

	private ArrayList<HttpArg> _Args;
	private String _Key = null;

	public HttpSignature(ArrayList<HttpArg> args, String key) {
		if (args == null)
			throw new RuntimeException("args must not be null.");
		if (args.isEmpty())
			throw new RuntimeException("args must not be empty.");
		if (StringUtil.isNullOrEmpty(key))
			throw new RuntimeException("key must not be null or an empty string.");
		_Args = args;
		_Key = key;
	}

	public String Sign() {
		return Sign(GetContent(), _Key);
	}

	private String GetContent() {
		return StringUtil.join("&", _Args.toArray()) ;
	}

	private static String Sign(String content, String key)  {
		String sign = "";
		try{ 
		byte[] sign_byte = EncryptUtil.getSignature_HmacSHA1ToByte(content, key);
		sign= EncryptUtil.encodeToBase64StringByDefalut(sign_byte);
		}
		catch (Exception e) {
			// Any failure yields "_" instead of throwing, so callers always get a non-null string.
			sign="_";
		}
		return sign;		 
	}

	private final String Head = "MGSDK";

  public static  Boolean ValidateSign (String sign, String content, String key) {
	  return Sign(content, key).equals(sign);  
  }



}
