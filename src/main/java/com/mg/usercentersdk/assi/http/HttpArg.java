/*
 * Holds one request parameter, either a text key/value pair or a key with a binary body, and
 * renders text pairs as key=value for query strings.
 */
package com.mg.usercentersdk.assi.http;

import com.mg.usercentersdk.util.mix.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpArg {
	String Key;
	String Value;
	byte[] Body;
	 

	public HttpArg(String key, String value) {
		if (StringUtil.isNullOrEmpty(key))
			throw new RuntimeException("key must not be null or an empty string.");
		this.Key = key;
		// A null value is stored as an empty string, which getIsInvalid reports as invalid, so
		// query building in HttpRequestData drops it.
		this.Value = value==null ? "":value;
	}

	public HttpArg(String key, byte[] body) {
		if (StringUtil.isNullOrEmpty(key))
			throw new RuntimeException("key must not be null or an empty string.");
		if (body == null)
			throw new RuntimeException("body must not be null.");
		this.Key = key;
		this.Body = body;
	}

	public String getValue() {
		return Value;
	}
	public byte[] getBody() {
		return Body;
	}
	public String getKey() {
		return Key;
	}
	public boolean getIsBinary() {
		return Body != null;
	}
	boolean getIsInvalid() {
		return StringUtil.isNullOrEmpty(Value);
	}

	@Override
	public String toString() {		
		String encodedValue = Value;
		try {
			if (Value != null)
				encodedValue= URLEncoder.encode(Value, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		// The key is lower-cased and the value is UTF-8 URL-encoded, so ("UserId", "a b") yields
		// userid=a+b; if encoding throws, the raw value is used.
		return StringUtil.join("=", Key.toLowerCase(),encodedValue);
	}
}
