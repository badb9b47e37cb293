/*
 * Holds one page of evaluations. getItemType is fixed at TYPE_JUDGEMENT (3), so a module row
 * holding this page is drawn as evaluations.
 */
package cn.dorredor.lawpa.abarrange.model.lawyer;

import java.util.List;

/**
 * One page of user evaluations (LawyerJudgements/getNewList): {list, total}.
 */
public class JudgementModel implements IInfoModel {

    private int total;
    private List<JudgementBean> list;

    public int getTotal() {
        return total;
    }

    public List<JudgementBean> getList() {
        return list;
    }

    @Override
    public int getItemType() {
        return TYPE_JUDGEMENT;
    }
}
