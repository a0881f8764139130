/*
 * Describes a purchase request: goods type, comment, callback id, digital goods key and count,
 * player level, an H5 flag, and whether a back request can be handled. The count setter is the
 * only one that validates its input. Defaults apply when a field is not set: count 1, H5 false,
 * numbers 0, strings null.
 */
package com.mg.usercentersdk.platform.model;

public class PaymentGoodsInfo {

    private String comment;
    private int type;
    private boolean canHandleBackRequest;
    private String callbackId;
    private String digitalGoodsKey;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanHandleBackRequest() {
        return canHandleBackRequest;
    }

    public void setCanHandleBackRequest(boolean canHandleBackRequest) {
        this.canHandleBackRequest = canHandleBackRequest;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getDigitalGoodsKey() {
        return digitalGoodsKey;
    }

    public void setDigitalGoodsKey(String digitalGoodsKey) {
        this.digitalGoodsKey = digitalGoodsKey;
    }

    public int getDigitalGoodsCount() {
        return digitalGoodsCount;
    }

    /**
     * Rejects zero and negatives by throwing before assigning. For example,
     * setDigitalGoodsCount(0) throws a RuntimeException and the count stays at its previous value,
     * 1 by default.
     */
    public void setDigitalGoodsCount(int DigitalGoodsCount) {
        if(DigitalGoodsCount <= 0) {
            throw new RuntimeException("DigitalGoodsCount must be greater than zero.");
        }
        this.digitalGoodsCount = DigitalGoodsCount;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(int playerLevel) {
        this.playerLevel = playerLevel;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    /**
     * Declared after the methods, but field initializers run at construction, so
     * getDigitalGoodsCount returns 1 on a fresh object.
     */
    private int digitalGoodsCount = 1;
    private int playerLevel;
    private boolean h5 = false;

    @Override
    public String toString() {
        // Lists the request fields as comma-separated Name=value pairs; playerLevel is not
        // included.
        return "Type=" + this.type +
                ",Comment=" + this.comment +
                ",CanHandleBackRequest=" + this.canHandleBackRequest +
                ",CallbackId=" + this.callbackId +
                ",DigitalGoodsKey=" + this.digitalGoodsKey +
                ",DigitalGoodsCount=" + this.digitalGoodsCount +
                ",H5=" + this.h5;
    }

}
