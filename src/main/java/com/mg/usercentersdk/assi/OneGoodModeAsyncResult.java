/*
 * Carries a payment-method lookup result: the method list, a price, an alternate payment URL and
 * count, plus the inherited error. The full constructor rejects a null list or price with a
 * RuntimeException. It accepts a null URL and still records any given error.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.platform.model.PayMethodMode;

import java.util.ArrayList;

public class OneGoodModeAsyncResult extends AsyncResult {

	public OneGoodModeAsyncResult()
	{

	}
	public OneGoodModeAsyncResult(AsyncError error)
	{
		Error = error;
	}
	
	public OneGoodModeAsyncResult(ArrayList<PayMethodMode> paymethods,String price,String otherPaymentUrl,int otherPaymentNum,AsyncError error)
	{
	    // The error is stored even when data is supplied, so a non-null error makes getIsCompleted
	    // false despite valid lists.
	    super(error);
		if(paymethods==null)throw new RuntimeException("paymethods is null");
		if(price==null)throw new RuntimeException("price is null");
		PayMethods=paymethods;
		Price=price;
		this.OtherPaymentNum=otherPaymentNum;
		this.OtherPaymentUrl=otherPaymentUrl;
	}
	
	
	ArrayList<PayMethodMode> PayMethods;
	String Price;
	
	String OtherPaymentUrl;
	int OtherPaymentNum;
	
	
	public ArrayList<PayMethodMode> getPayMethods() {
		return PayMethods;
	}
	public void setPayMethods(ArrayList<PayMethodMode> payMethods) {
		PayMethods = payMethods;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	
	
	public String getOtherPaymentUrl() {
		return OtherPaymentUrl;
	}
	public void setOtherPaymentUrl(String otherPaymentUrl) {
		OtherPaymentUrl = otherPaymentUrl;
	}
	public int getOtherPaymentNum() {
		return OtherPaymentNum;
	}
	public void setOtherPaymentNum(int otherPaymentNum) {
		OtherPaymentNum = otherPaymentNum;
	}
	@Override
	public String toString() {
		// The no-argument and error-only constructors leave PayMethods null, which lists none.
		String rt="OneGoodMode[Price="+Price+",OtherPaymentUrl="+OtherPaymentUrl+",OtherPaymentNum="+OtherPaymentNum+", PayMethods={";
		
		// Each method's text is followed by CRLF; two methods m1 and m2 give
		// "PayMethods={m1\r\nm2\r\n}]".
		for(int i=0;PayMethods!=null && i<PayMethods.size();i++)
			rt+=PayMethods.get(i).toString()+ "\r\n";
		rt+="}]";
		return rt;
	}
	
	
	
	
}
