package cn.dorredor.lawpa.abarrange.view.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import d.b.a.a.e.a_2;

public class UpdataPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.i().o(SerializationService.class);
    UpdataPhoneActivity substitute = (UpdataPhoneActivity)target;
    // The key must equal the @Autowired name. A missing extra leaves the field null.
    substitute.initialPhone = substitute.getIntent().getStringExtra("param");
  }
}
