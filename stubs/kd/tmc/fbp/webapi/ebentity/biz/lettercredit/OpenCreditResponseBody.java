/*
 * Stand-in for the treasury base module: the bank's JSON reply to a letter-of-credit submission.
 */
package kd.tmc.fbp.webapi.ebentity.biz.lettercredit;

import java.util.List;

public class OpenCreditResponseBody {

    private List<OpenCreditResponseDetail> details;

    public List<OpenCreditResponseDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditResponseDetail> details) {
        this.details = details;
    }
}
