package cn.dorredor.lawpa.abarrange.model.advice.free;

/**
 * An entry of FreeAdviceBean.back_recommend. No screen reads its content.
 */
public class BackRecommend {
}
