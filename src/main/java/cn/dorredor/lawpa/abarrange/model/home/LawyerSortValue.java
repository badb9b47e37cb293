/*
 * Mirrors a result, msg and data envelope whose data is a LawyerSortData page. getItemType returns
 * TYPE_RECOMMENDED_LAWYER (105), the same tag as each LawyerSortBean inside it.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class LawyerSortValue implements IHomeModel {
    private LawyerSortData data;
    private String msg;
    private int result;

    public LawyerSortData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setData(LawyerSortData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int getItemType() {
        return IHomeModel.TYPE_RECOMMENDED_LAWYER;
    }
}
