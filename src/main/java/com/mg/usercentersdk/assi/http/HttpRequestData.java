/*
 * Collects a URL, headers and parameters for one request and builds a signed query URL from them.
 * CreateUri keeps only non-binary args with non-empty values and appends version and timestamp
 * args. It then rejects duplicate keys, joins the pairs into a query string, and appends a sign
 * value that HttpSignature computes over those same pairs. From makes a new request with the same
 * URL, args and headers.
 */
package com.mg.usercentersdk.assi.http;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.mix.CollectionUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HttpRequestData {
	
	private static final String secretKeyHear = "SIGN_SECRET_PLACEHOLDER";
	private String _Url;
	public String getUrl() {
		return _Url;
	}
	 
	private LinkedHashMap<String, String> _Headers;
	public LinkedHashMap<String, String> getHeaders() {
		return _Headers;
	}
	
	private ArrayList<HttpArg> _HttpArgs;
	public ArrayList<HttpArg> getHttpArgs() {
		return _HttpArgs;
	}


	public HttpRequestData(String url) {
		if (StringUtil.isNullOrEmpty(url)) {
			throw new RuntimeException("url must not be null or an empty string.");
		}
		_Headers = new LinkedHashMap<String, String>();
		_HttpArgs = new ArrayList<HttpArg>();
		_Url = url;
	}
	 
	private void ValidateHttpArgs(ArrayList<HttpArg> args) {
		if(args==null) return;
		ArrayList<String> keys = new ArrayList<String>();
		for (HttpArg item : args) {
			if (keys.contains(item.Key)) {
				throw new RuntimeException("A web request can not contains same key.");
			}
			keys.add(item.Key);
		}

	}
	
	 
	
	 /**
	  * Filter used by CreateUri, so binary bodies and empty values never reach the query string.
	  */
	 CollectionUtil.Func<HttpArg, Boolean> createUriFunc =  new CollectionUtil.Func<HttpArg, Boolean>() {
		    @Override
		    public Boolean apply(HttpArg a) {
		      return !a.getIsBinary() && !a.getIsInvalid();
		    }
		  };
	 public URL CreateUri() {
		try {
			ArrayList<HttpArg> txtArg = CollectionUtil.subArrayList(_HttpArgs,createUriFunc);
			txtArg.add(new HttpArg("version", "2"));
			txtArg.add(new HttpArg("timestamp", String.valueOf(System.currentTimeMillis())));			
			// This runs after version and timestamp are added, so a caller-supplied arg with
			// either key throws instead of appearing twice.
			ValidateHttpArgs(txtArg);
			//实例化StringBulider
			StringBuilder  url = new StringBuilder(_Url); 
			//拼接
			url.append("?");
			//&拼接
			url.append(StringUtil.join("&",txtArg.toArray()));
			//签名
			if(!url.toString().contains("&sign=")){								
				// The signing key joins the fixed secret, the app key from the platform instance
				// and the base URL without its query, so a signature is tied to one endpoint and
				// app.
				String key = secretKeyHear + MGSdkPlatform.getInstance().getAppInfo().getAppKey() + _Url;
				HttpSignature  signature  = new HttpSignature(txtArg, key);
				String sign = signature.Sign();
				url.append("&sign=").append(EncryptUtil.encodeToUrlEncodeString(sign));
			}
			return new URL(url.toString()); 
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	 
	 
	public static HttpRequestData From(HttpRequestData data) {
		if (data == null)
			throw new RuntimeException("data must not be null.");
		HttpRequestData newData = new HttpRequestData(data._Url);
		newData._HttpArgs.addAll(data._HttpArgs);		
		newData._Headers.putAll(data._Headers);
		return newData;
	}
}
