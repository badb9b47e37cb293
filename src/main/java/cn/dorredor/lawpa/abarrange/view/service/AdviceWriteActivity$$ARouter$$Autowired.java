/*
 * Fills the activity's serviceBean field from the intent that started it. inject looks up a
 * SerializationService through ARouter and, if one is found, parses the "data" string extra into a
 * HomeServiceBean. Without the service the field is left untouched and only an error is logged.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AdviceWriteActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AdviceWriteActivity substitute = (AdviceWriteActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the generic HomeServiceBean type to the parser.
      substitute.serviceBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<HomeServiceBean>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mServiceBean' in class 'AdviceWriteActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
