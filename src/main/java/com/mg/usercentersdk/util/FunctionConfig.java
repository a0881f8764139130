/*
 * Holds the shared string keys, integer function codes and payment field keys used across the SDK.
 */
package com.mg.usercentersdk.util;

public class FunctionConfig {
    public static final String FUNCTION_CODE = "function_code";
    public static final String FUNCTION_URL = "function_URL";
    public static final String FUNCTION_CODE_LISTENER = "listener";

    /**
     * Codes are written in hex in the 0x0001xxxx range, so the low part counts in hex digits:
     * 0x00010009 is 65545 and the next code, 0x00010010, is 65552, not 65546.
     */
    public static final int FUNCTION_CODE_LOGIN = 0x00010001;
    public static final int FUNCTION_CODE_REGISTER = 0x00010002;
    public static final int FUNCTION_CODE_EXISTING_ACCOUNT_LOGIN = 0x00010003;
    public static final int FUNCTION_CODE_PAY = 0x00010004;
    public static final int FUNCTION_CODE_URL = 0x00010005;
    public static final int FUNCTION_CODE_AUTO_LOGIN = 0x00010006;
    public static final int FUNCTION_CODE_SERVICE = 0x00010007;
    public static final int FUNCTION_CODE_QUIT = 0x00010008;
    public static final int FUNCTION_CODE_VISITOR_LOGIN = 0x00010009;
    public static final int FUNCTION_CODE_FACEBOOK_LOGIN = 0x00010010;
    public static final int FUNCTION_CODE_GOOGLE_LOGIN = 0x00010011;
    public static final int FUNCTION_CODE_GOOGLE_VISITORDIALOG = 0x00010012;
    public static final int FUNCTION_CODE_GOOGLE_ACCOUNTINFODIALOG = 0x00010013;
    public static final int FUNCTION_CODE_GOOGLE_THIRDPARTYDIALOG = 0x00010014;
    public static final int FUNCTION_CODE_GOOGLE_CLOSEFLOATINGBARDIALOG = 0x00010015;
    public static final int FUNCTION_CODE_FACEBOOK_LOGOUT = 0x00010016;
    public static final int FUNCTION_CODE_GOOGLE_LOGOUT = 0x00010017;
    public static final int FUNCTION_CODE_ANTIADDITION = 0x00010018;

    public static final String PAY_PRODUCT = "product";
    /**
     * The key text is "mount", not "amount", so code that reads or writes this field must use the
     * constant rather than retyping the key.
     */
    public static final String PAY_AMOUNT = "mount";
    public static final String PAY_ACCOUNT = "account";
    public static final String PAY_RATE = "rate";
    public static final String PAY_PRODUCT_DESC = "productdesc";
    public static final String PAY_PRODUCT_ID = "productId";
}
