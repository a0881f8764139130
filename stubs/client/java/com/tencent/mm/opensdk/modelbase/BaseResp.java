package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer base: errCode 0 means success.
 */
public abstract class BaseResp {
    public int errCode;
}
