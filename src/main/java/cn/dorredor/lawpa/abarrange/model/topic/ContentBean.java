package cn.dorredor.lawpa.abarrange.model.topic;

import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerRecommendBean;

import java.util.List;

/**
 * Content of a topic paragraph with code "zx": the lawyers to consult.
 */
public class ContentBean {

    private List<LawyerRecommendBean> list;

    public List<LawyerRecommendBean> getList() {
        return list;
    }
}
