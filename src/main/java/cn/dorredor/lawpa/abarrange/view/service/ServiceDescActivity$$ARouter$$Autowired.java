package cn.dorredor.lawpa.abarrange.view.service;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Same injection as the other activity: the "data" string extra is deserialized into
 * HomeServiceBean.
 */
public class ServiceDescActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ServiceDescActivity substitute = (ServiceDescActivity)target;
    if (null != serializationService) {
      substitute.serviceBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<HomeServiceBean>(){}.getType());
    } else {
      // Without a SerializationService only this log is written, serviceBean stays null, and
      // setTitleText in initContent would throw.
      Log.e("ARouter::", "You want automatic inject the field 'mServiceBean' in class 'ServiceDescActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
