/*
 * Keeps a captcha reply as received. The images stay as Base64 text and are not decoded here, and
 * the getters and setters do no checks.
 */
package com.selmero.reader.model.bean;

import java.util.List;

/**
 * A captcha from the server: the image (and for the block puzzle the piece), the words to tap for
 * the word captcha, and the token and key the answer is checked with.
 */
public class CaptchaGetIt {

    private boolean result;
    private String msg;
    /**
     * Base64 text of the background image that the answer is given on.
     */
    private String originalImageBase64;
    /**
     * Base64 text of the puzzle piece. Only the block puzzle needs it, so for the word captcha it
     * can stay null.
     */
    private String jigsawImageBase64;
    /**
     * Both token and secretKey are null until set; nothing here pairs them with the images or
     * checks them.
     */
    private String token;
    private String secretKey;
    /**
     * Null unless set. setWordList keeps the caller's list itself rather than a copy, so later
     * changes to that list show up through getWordList.
     */
    private List<String> wordList;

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

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public void setOriginalImageBase64(String originalImageBase64) {
        this.originalImageBase64 = originalImageBase64;
    }

    public String getJigsawImageBase64() {
        return jigsawImageBase64;
    }

    public void setJigsawImageBase64(String jigsawImageBase64) {
        this.jigsawImageBase64 = jigsawImageBase64;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public List<String> getWordList() {
        return wordList;
    }

    public void setWordList(List<String> wordList) {
        this.wordList = wordList;
    }
}
