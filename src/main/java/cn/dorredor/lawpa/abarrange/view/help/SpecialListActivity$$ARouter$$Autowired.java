/*
 * Injects the route extra into SpecialListActivity: it looks up ARouter's SerializationService,
 * reads the "data" string extra from the activity's intent and parses it into a CaseTypeBean for
 * the caseTypeBean field.
 */
package cn.dorredor.lawpa.abarrange.view.help;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.home.service.CaseTypeBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecialListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpecialListActivity substitute = (SpecialListActivity)target;
    // Without a registered SerializationService nothing is parsed; the field keeps its prior value
    // and only an error is logged.
    if (null != serializationService) {
      substitute.caseTypeBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<CaseTypeBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCaseTypeBean' in class 'SpecialListActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
