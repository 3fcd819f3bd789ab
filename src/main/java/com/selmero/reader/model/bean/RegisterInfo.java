/*
 * Holds registration-related values: a condition string, an ip, lg and lt values, a pass flag and
 * a register limit. The fields are public and also have getters and setters. The pass flag is read
 * through isPass() and written through setPass.
 */
package com.selmero.reader.model.bean;

public class RegisterInfo {

    public String condition;
    public String ip;
    public String lg;
    public String lt;
    public boolean isPass;
    public int registerLimit;

    public String getCondition() {
        return condition;
    }

    public String getIp() {
        return ip;
    }

    public String getLg() {
        return lg;
    }

    public String getLt() {
        return lt;
    }

    public int getRegisterLimit() {
        return registerLimit;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }

    public void setRegisterLimit(int registerLimit) {
        this.registerLimit = registerLimit;
    }
}
