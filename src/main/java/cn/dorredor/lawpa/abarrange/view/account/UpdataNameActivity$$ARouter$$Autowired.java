/*
 * Fills UpdataNameActivity.initialName from the launch intent's "param" string extra. The target
 * passed to inject must be that activity or the cast fails, and a missing extra leaves the field
 * null.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class UpdataNameActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UpdataNameActivity substitute = (UpdataNameActivity)target;
    substitute.initialName = substitute.getIntent().getStringExtra("param");
  }
}
