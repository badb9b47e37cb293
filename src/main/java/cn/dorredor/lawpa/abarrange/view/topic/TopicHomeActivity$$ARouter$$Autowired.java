/*
 * Fills TopicHomeActivity.topicId from the launching Intent's "id" string extra when ARouter
 * injection runs on that activity; the target passed in must be a TopicHomeActivity or the cast
 * throws.
 */
package cn.dorredor.lawpa.abarrange.view.topic;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicHomeActivity topicHomeActivity = (TopicHomeActivity) target;
    topicHomeActivity.topicId = topicHomeActivity.getIntent().getStringExtra("id");
  }
}
