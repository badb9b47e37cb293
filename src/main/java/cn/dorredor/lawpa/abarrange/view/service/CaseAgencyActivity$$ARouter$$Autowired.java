/*
 * Fills the serviceBean field of a CaseAgencyActivity from its launch intent. The "data" string
 * extra is parsed into a HomeServiceBean by the SerializationService that ARouter looks up. When
 * no such service is registered, the field is left as it was and only an error is logged.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CaseAgencyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CaseAgencyActivity substitute = (CaseAgencyActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic HomeServiceBean type, so the parser
      // knows its target class.
      substitute.serviceBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<HomeServiceBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mServiceBean' in class 'CaseAgencyActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
