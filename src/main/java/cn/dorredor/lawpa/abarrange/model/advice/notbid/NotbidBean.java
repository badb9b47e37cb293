/*
 * Groups one record: an advice number, a nested Lawyer, process and status ints, a requirement
 * text, a Serviceiteminfo object, a desc string and a boolean named isFromLawyerDetail, all set
 * and read through plain accessors. The only logic is toStringAdvice, which renders just the
 * advice number.
 */
package cn.dorredor.lawpa.abarrange.model.advice.notbid;

public class NotbidBean {


    /**
     * advice_no :
     * lawyer :
     * process :
     * requirement :
     * serviceitemInfo :
     * status :
     */

    private String advice_no;
    private Lawyer lawyer;
    private int process;
    private String requirement;
    private Serviceiteminfo serviceitemInfo;
    private int status;
    /**
     * Defaults to false; its getter is isFromLawyerDetail and its setter is setFromLawyerDetail.
     */
    private boolean isFromLawyerDetail;

    private String desc;

    /**
     * The accessor name is camel case while the stored field is advice_no; this getter and
     * setAdviceNo both use that field.
     */
    public String getAdviceNo() {
        return advice_no;
    }

    public String getDesc() {
        return desc;
    }

    public Lawyer getLawyer() {
        return lawyer;
    }

    public int getProcess() {
        return process;
    }

    public String getRequirement() {
        return requirement;
    }

    public Serviceiteminfo getServiceiteminfo() {
        return serviceitemInfo;
    }

    public int getStatus() {
        return status;
    }

    public boolean isFromLawyerDetail() {
        return isFromLawyerDetail;
    }

    public void setAdviceNo(String advice_no) {
        this.advice_no = advice_no;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFromLawyerDetail(boolean fromLawyerDetail) {
        isFromLawyerDetail = fromLawyerDetail;
    }

    public void setLawyer(Lawyer lawyer) {
        this.lawyer = lawyer;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setServiceiteminfo(Serviceiteminfo serviceiteminfo) {
        this.serviceitemInfo = serviceiteminfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds text from advice_no alone; for "A1" it returns " {\nadvice_no='A1'    }", and an
     * unset number prints as null inside the quotes.
     */
    public String toStringAdvice() {
        return " {\n" +
                "advice_no='" + advice_no +
                "'    }";
    }
}
