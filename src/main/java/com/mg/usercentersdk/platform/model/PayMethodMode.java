/*
 * Holds one payment method's icon, type, country and code as strings. Each starts as an empty
 * string and has a plain getter and setter with no checks.
 */
package com.mg.usercentersdk.platform.model;

public class PayMethodMode {

    String Icon = "";
    String PaymentType = "";
    String PaymentCountry = "";
    String PaymentCode = "";

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String value) {
        Icon = value;
    }


    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String value) {
        PaymentType = value;
    }

    public String getPaymentCountry() {
        return PaymentCountry;
    }

    public void setPaymentCountry(String value) {
        PaymentCountry = value;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String value) {
        PaymentCode = value;
    }
}
