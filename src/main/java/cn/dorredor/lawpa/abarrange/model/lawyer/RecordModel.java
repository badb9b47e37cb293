/*
 * Holds one page of service records. getItemType is fixed at TYPE_RECORD (2), which marks a lawyer
 * module row as showing records.
 */
package cn.dorredor.lawpa.abarrange.model.lawyer;

import java.util.List;

/**
 * One page of service records: {list, total}.
 */
public class RecordModel implements IInfoModel {

    private int total;
    private List<RecordBean> list;

    public int getTotal() {
        return total;
    }

    public List<RecordBean> getList() {
        return list;
    }

    @Override
    public int getItemType() {
        return TYPE_RECORD;
    }
}
