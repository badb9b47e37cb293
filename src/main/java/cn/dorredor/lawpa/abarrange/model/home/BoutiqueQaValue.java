/*
 * Mirrors a result, msg and data envelope whose data is a BoutiqueQaData page. getItemType returns
 * TYPE_ADVICE_BOUTIQUE (106), the same tag as each BoutiqueQaBean it wraps.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class BoutiqueQaValue implements IHomeModel {
    private BoutiqueQaData data;
    private String msg;
    private int result;

    public BoutiqueQaData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setData(BoutiqueQaData data) {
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
        return TYPE_ADVICE_BOUTIQUE;
    }
}
