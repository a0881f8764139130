package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.mix.XmlUtil;

import org.w3c.dom.Element;

public class HttpXmlRequest {
	public  static HttpXmlRequest _instance;

	/**
	 * Lazy singleton without synchronization; concurrent first calls may create two instances.
	 */
	public static  HttpXmlRequest getInstance(){
		if(_instance==null){
			_instance=new HttpXmlRequest();
		}
		return _instance;
	}

	public String TAG = HttpXmlRequest.class.getName();

	/** The parsed root element of the last response. */
	public Element root = null;

	/** The error of the last response, if any. */
	public AsyncError asyncError = null;

	/**
	 * Parses an http response xml.
	 *
	 * @param xml
	 *            the response xml
	 * @return true if the xml was parsed and is not an Error element
	 */
	public boolean OnHttpResponseHandler(String xml) {
		// A null or blank body fails before parsing; the url shown in the message is the empty xml
		// itself.
		if (StringUtil.isNullOrWhiteSpace(xml)) {
			asyncError = new AsyncError("http 响应的xml 为空：url=" + xml, AsyncError.ErrorType.ServerResponseContent);
			LogUtil.e(TAG,"http 响应的xml 为空：url=" + xml);
			return false;
		}
		try {
			root = XmlUtil.parseString(xml);
		} catch (Exception e) {
			e.printStackTrace();
			asyncError = new AsyncError("xml 格式错误：" + xml, AsyncError.ErrorType.ServerResponseContent, e);
            LogUtil.e(TAG,"xml 格式错误：" + xml);
			return false;
		}

		// An Error root element is a server-side failure carrying Code and Message attributes; a
		// non-numeric Code throws NumberFormatException here.
		if ("Error".equals(root.getTagName())) {
			int code = Integer.parseInt(root.getAttribute("Code"));
			String message = root.getAttribute("Message");
            LogUtil.e(TAG,"errorMessage：" + message);
			asyncError = new AsyncError(message, AsyncError.ErrorType.ServerResponseStatusCode, code);
			return false;
		}

		// root and asyncError are shared fields: a successful parse does not clear an earlier
		// asyncError, and calls overwrite one another's state.
		return true;

	}
}
