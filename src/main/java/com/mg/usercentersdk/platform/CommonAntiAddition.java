/*
 * Turns the server's anti-addiction answer into a Message for whatever handler is stored in
 * UserInfoApplication.antiAdditionHandler. On a successful REQUEST_TYPE_GET_IFANTI response it
 * parses the XML, copies the platform's anti result and age into UserInfoApplication, and sets
 * arg1 to 1 or 2. On failure it stores the error text instead. The caller must assign the handler
 * before sending the request, because the message goes to it at the end in every case.
 */
package com.mg.usercentersdk.platform;

import android.os.Message;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.util.UserInfoApplication;

import org.w3c.dom.Element;

/**
 * 是否防沉迷
 */
public class CommonAntiAddition {

    public static HttpRequest.RequestDataCallBack requestDataCallBackIfAnti = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element t, AsyncError error) {
            // Message.obtain() starts with arg1 at 0. The handler gets 0 when the request fails,
            // when the type is not GET_IFANTI, or when parsing is not completed.
            Message message = Message.obtain();
            AsyncResult result = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_IFANTI:
                        result = XmlParser.ParseAntiInfo(t);
                        if (result.getIsCompleted()) {
                            // The values are read back from the platform's AntiAdditionInfo, not
                            // from result.
                            AntiAdditionInfo antiAdditionInfo = MGSdkPlatform.getInstance().getAntiInfo();
                            String _antiResult = antiAdditionInfo.getAntiResult();
                            int _antiAge = antiAdditionInfo.getAge();
                            UserInfoApplication.getInstance().setIsAnti(_antiResult);
                            UserInfoApplication.getInstance().setAntiAge(_antiAge);
                            // Only the exact string "True" with an age of 18 or more gives 1. For
                            // example, "True" with 17 gives 2, and "False" with 30 also gives 2.
                            if (_antiResult.equals("True") && _antiAge >= 18) {
                                message.arg1 = 1;
                            } else {
                                message.arg1 = 2;
                            }

                        }
                        break;

                    default:
                        break;
                }

            } else {
                result = new AsyncResult(error);
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
            }
            UserInfoApplication.getInstance().antiAdditionHandler.sendMessage(message);
        }
    };

}
