/*
 * A mutable set of strings for one billing request, filled through setters and read by the request
 * builders, the local subscription store and the statistics counter. No field is checked or
 * defaulted, so each getter returns null until its setter runs.
 */
package mm.purchasesdk.core.h;

/**
 * The values of one billing request.
 */
public final class RequestParams {
    private String version;
    /**
     * Together with appId, it forms the keys of the subscription store and of the statistics
     * counter, so both must be set before either is used.
     */
    private String payCode;
    private String appId;
    private String programId;
    private String timestamp;
    private String tradeId;
    private String signKey;
    private String channelId;
    /**
     * Overwritten by BaseResponse.parse with the text of a reply's ErrorMsg element.
     */
    private String message;
    private String dyMark;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDyMark() {
        return dyMark;
    }

    public void setDyMark(String dyMark) {
        this.dyMark = dyMark;
    }
}
