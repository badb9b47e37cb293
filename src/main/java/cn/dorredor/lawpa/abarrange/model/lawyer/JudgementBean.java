package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * A user's evaluation of a lawyer. ct is epoch milliseconds; avg is the average of the ratings.
 */
public class JudgementBean {

    private String avatarobject;
    private String username;
    private String grade;
    private float avg;
    private String content;
    private String ct;
    private String serviceitemname;

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getUsername() {
        return username;
    }

    public String getGrade() {
        return grade;
    }

    public float getAvg() {
        return avg;
    }

    public String getContent() {
        return content;
    }

    public String getCt() {
        return ct;
    }

    public String getServiceitemname() {
        return serviceitemname;
    }
}
