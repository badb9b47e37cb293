/*
 * Fills TopicContentActivity's catalog field from the intent that started it. The "data" string
 * extra is parsed into a Catalog by ARouter's SerializationService, which is looked up again on
 * each inject call. Without a registered service the field is left untouched and only an error is
 * logged.
 */
package cn.dorredor.lawpa.abarrange.view.topic;

import android.util.Log;

import cn.dorredor.lawpa.abarrange.model.topic.Catalog;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class TopicContentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicContentActivity substitute = (TopicContentActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type at runtime, so the parser builds
      // a Catalog.
      substitute.catalog = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<Catalog>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field \'mCatalog\' in class \'TopicContentActivity\' , then you should implement \'SerializationService\' to support object auto inject!");
    }
  }
}
