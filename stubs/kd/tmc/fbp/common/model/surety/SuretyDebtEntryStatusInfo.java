/*
 * Stand-in for the treasury base module: the new business status of the surety debt entries of a bill.
 */
package kd.tmc.fbp.common.model.surety;

public class SuretyDebtEntryStatusInfo {

    private Long id;
    private String entityName;
    private String bizStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(String bizStatus) {
        this.bizStatus = bizStatus;
    }
}
