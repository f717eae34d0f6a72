/*
 * Stand-in for the treasury base module: the result of a credit-limit check.
 */
package kd.tmc.fbp.common.model;

public class CreditLimitF7ResBean {

    private Boolean success;
    private String msg;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
