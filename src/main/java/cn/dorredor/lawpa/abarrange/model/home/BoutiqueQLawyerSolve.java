/*
 * Holds one answer record, reached as the lawyer_solve member of BoutiqueQaBean. All values are
 * text except is_favour, and the class has no logic beyond getters and setters.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class BoutiqueQLawyerSolve {

    private String answer;
    private String bqa_id;
    private String ct;
    private String favour;
    private String id;
    /**
     * A primitive boolean, so it reads false when the input never sets it, while the other fields
     * stay null.
     */
    private boolean is_favour;
    private String uid;
    private String ut;

    public String getAnswer() {
        return answer;
    }

    public String getBqa_id() {
        return bqa_id;
    }

    public String getCt() {
        return ct;
    }

    public String getFavour() {
        return favour;
    }

    public String getId() {
        return id;
    }

    /**
     * Named getIs_favour instead of the isIs_favour form, so under JavaBean naming it still maps
     * to a property called is_favour.
     */
    public boolean getIs_favour() {
        return is_favour;
    }

    public String getUid() {
        return uid;
    }

    public String getUt() {
        return ut;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setBqa_id(String bqa_id) {
        this.bqa_id = bqa_id;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setFavour(String favour) {
        this.favour = favour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_favour(boolean is_favour) {
        this.is_favour = is_favour;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }
}
