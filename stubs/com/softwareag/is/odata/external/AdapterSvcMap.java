/*
 * Stand-in for Integration Server's AdapterSvcMap: the adapter services generated for one entity type, by operation.
 */
package com.softwareag.is.odata.external;

public class AdapterSvcMap {

    private String retrieveSvc;
    private String insertSvc;
    private String updateSvc;
    private String deleteSvc;

    public void setRetrieveSvc(String retrieveSvc) {
        this.retrieveSvc = retrieveSvc;
    }

    public void setInsertSvc(String insertSvc) {
        this.insertSvc = insertSvc;
    }

    public void setUpdateSvc(String updateSvc) {
        this.updateSvc = updateSvc;
    }

    public void setDeleteSvc(String deleteSvc) {
        this.deleteSvc = deleteSvc;
    }

    @Override
    public String toString() {
        return "{retrieve=" + retrieveSvc + ", insert=" + insertSvc + ", update=" + updateSvc + ", delete=" + deleteSvc + "}";
    }
}
