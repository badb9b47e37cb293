/*
 * Fills the activity's simpleBean field from the intent that started it. inject looks up a
 * SerializationService through ARouter and, if one is found, parses the "data" string extra into a
 * SimpleBean. Without the service the field is left untouched and only an error is logged.
 */
package cn.dorredor.lawpa.abarrange.view.service;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AdviceWaitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AdviceWaitActivity substitute = (AdviceWaitActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the generic SimpleBean type to the parser.
      substitute.simpleBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<SimpleBean>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mSimpleBean' in class 'AdviceWaitActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
