/*
 * Holds lawyers as an untyped Object, schemes as a list of SchemesBean and a total int. The fields
 * are public and also have accessors, so direct writes and setters change the same state, and
 * total is kept apart from the list rather than derived from its size.
 */
package cn.dorredor.lawpa.abarrange.model.advice.reply;

import java.util.List;

public class AdviceReplyBean {
    /**
     * lawyers :
     * schemes :
     * total :
     */
    public Object lawyers;
    public int total;
    public List<SchemesBean> schemes;

    public Object getLawyers() {
        return lawyers;
    }

    public List<SchemesBean> getSchemes() {
        return schemes;
    }

    public int getTotal() {
        return total;
    }

    public void setLawyers(Object lawyers) {
        this.lawyers = lawyers;
    }

    public void setSchemes(List<SchemesBean> schemes) {
        this.schemes = schemes;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
