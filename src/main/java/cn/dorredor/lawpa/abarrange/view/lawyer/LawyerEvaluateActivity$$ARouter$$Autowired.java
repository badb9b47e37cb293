/*
 * Copies the launching intent's "param" string extra into the lawyerUid field of the
 * LawyerEvaluateActivity passed to inject, after looking up ARouter's SerializationService. The
 * target must be that activity, or the cast throws a ClassCastException.
 */
package cn.dorredor.lawpa.abarrange.view.lawyer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LawyerEvaluateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LawyerEvaluateActivity substitute = (LawyerEvaluateActivity)target;
    substitute.lawyerUid = substitute.getIntent().getStringExtra("param");
  }
}
