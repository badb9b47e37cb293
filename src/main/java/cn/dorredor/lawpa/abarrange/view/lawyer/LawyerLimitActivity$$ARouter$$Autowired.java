/*
 * Restores LawyerLimitActivity's notbidBean field from the launching intent's "data" string extra
 * by asking ARouter's SerializationService to parse it as a NotbidBean. When no such service is
 * found, the field is left as it was and only an error is logged.
 */
package cn.dorredor.lawpa.abarrange.view.lawyer;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.advice.notbid.NotbidBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LawyerLimitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LawyerLimitActivity substitute = (LawyerLimitActivity)target;
    // The service comes from an ARouter navigation lookup and is null when the app provides none.
    if (serializationService != null) {
      substitute.notbidBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<NotbidBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mNotbidBean' in class 'LawyerLimitActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
