/*
 * Stand-in for the treasury base module: the bill whose credit occupation is to be cancelled.
 */
package kd.tmc.fbp.common.model;

public class CreditLimitInfo {

    private Long id;
    private String entityName;
    private String billno;
    private boolean preOccupy;
    private boolean returnCancel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public void setPreOccupy(boolean preOccupy) {
        this.preOccupy = preOccupy;
    }

    public void setReturnCancel(boolean returnCancel) {
        this.returnCancel = returnCancel;
    }
}
