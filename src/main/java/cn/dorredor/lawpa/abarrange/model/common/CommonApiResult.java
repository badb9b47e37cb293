package cn.dorredor.lawpa.abarrange.model.common;

import com.zhouyou.http.model.ApiResult;

/**
 * 全局公有 model
 */

public class CommonApiResult<T> extends ApiResult<T> {
}
