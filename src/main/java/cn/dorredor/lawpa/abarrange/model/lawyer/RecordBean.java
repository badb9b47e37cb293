package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * A service record of a lawyer; ct_str is the display text of its time.
 */
public class RecordBean {

    private String ct_str;
    private String content;

    public String getCt_str() {
        return ct_str;
    }

    public String getContent() {
        return content;
    }
}
