package cn.dorredor.lawpa.abarrange.model;

/**
 * A reply read only for its envelope: result (1 = success) and msg.
 */
public class ResponseBean {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
