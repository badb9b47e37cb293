/*
 * Pairs a UserBean with an int result code and a message. Until set, result reads 0 and data and
 * msg read null.
 */
package cn.dorredor.lawpa.abarrange.model.user;

import java.io.Serializable;

public class UserValue implements Serializable {
    private UserBean data;
    private String msg;
    private int result;

    public UserBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setData(UserBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
