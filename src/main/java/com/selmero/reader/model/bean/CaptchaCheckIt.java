/*
 * Getters and setters only, with no checks. result defaults to false and both strings to null, so
 * an object that was never filled from a reply reads as a failed check with no message.
 */
package com.selmero.reader.model.bean;

/**
 * The server's verdict on a captcha answer; on a pass, the verification to send with the request
 * the captcha guards.
 */
public class CaptchaCheckIt {

    private boolean result;
    private String msg;
    private String captchaVerification;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCaptchaVerification() {
        return captchaVerification;
    }

    public void setCaptchaVerification(String captchaVerification) {
        this.captchaVerification = captchaVerification;
    }
}
