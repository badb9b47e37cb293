/*
 * Copies the "id" string extra of the launching intent into TopicDetailctivity's topicId; the
 * field becomes null when the intent has no such extra.
 */
package cn.dorredor.lawpa.abarrange.view.topic;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class TopicDetailctivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicDetailctivity substitute = (TopicDetailctivity)target;
    substitute.topicId = substitute.getIntent().getStringExtra("id");
  }
}
