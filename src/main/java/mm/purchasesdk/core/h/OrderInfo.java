/*
 * Holds what the server said about an order, for the check-code dialog: whether it needs a captcha
 * answer or a password, the captcha bitmap, the check and session ids, an order count and a
 * multi-subscription flag. It only stores values; nothing here validates or derives them.
 */
package mm.purchasesdk.core.h;

import android.graphics.Bitmap;

/**
 * The order as the server described it, read by the check-code dialog.
 */
public final class OrderInfo {
    private Bitmap captchaImage;
    /**
     * When true, the dialog shows the captcha row and its answer field.
     */
    private boolean needInput;
    /**
     * When true, the dialog adds the password and random-password fields.
     */
    private boolean needPassword;
    private String checkId;
    private String sessionId;
    private int orderCount;
    private boolean multiSubs;

    public Bitmap getCaptchaImage() {
        return captchaImage;
    }

    public void setCaptchaImage(Bitmap captchaImage) {
        this.captchaImage = captchaImage;
    }

    public boolean needInput() {
        return needInput;
    }

    public void setNeedInput(boolean needInput) {
        this.needInput = needInput;
    }

    public boolean needPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public boolean isMultiSubs() {
        return multiSubs;
    }

    public void setMultiSubs(boolean multiSubs) {
        this.multiSubs = multiSubs;
    }
}
