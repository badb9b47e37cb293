/*
 * Holds a small result record: amount, order and advice numbers, a type, activity title and name,
 * a boolean result and touid, with plain accessors and one formatter, toPayString.
 */
package cn.dorredor.lawpa.abarrange.model.base;

public class SimpleBean {

    /**
     * amount
     * order_no
     */

    private long amount;
    private String order_no;
    private String advice_no;
    private int type;
    /**
     * activityTitle, activityName and touid start as empty strings, so their getters return ""
     * when unset, while order_no and advice_no return null.
     */
    private String activityTitle = "";
    private String activityName = "";
    private boolean result;
    private String touid = "";


    public String getActivityName() {
        return activityName;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getAdvice_no() {
        return advice_no;
    }

    public long getAmount() {
        return amount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getTouid() {
        return touid;
    }

    public int getType() {
        return type;
    }

    public boolean isResult() {
        return result;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setAdvice_no(String advice_no) {
        this.advice_no = advice_no;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Uses only amount and order_no; with amount 500 and order_no "P1" it returns "
     * {\namount='500', order_no='P1'    }", and an unset order_no prints as null.
     */
    public String toPayString() {
        return " {\n" +
                "amount='" + amount +
                "', order_no='" + order_no +
                "'    }";
    }
}
