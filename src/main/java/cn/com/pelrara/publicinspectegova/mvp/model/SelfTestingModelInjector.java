/*
 * Static setters that let the factory assign Gson and Application straight into SelfTestingModel's
 * fields. They compile only while those fields stay visible within this package.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import com.google.gson.Gson;

public final class SelfTestingModelInjector {
  public static void setGson(SelfTestingModel instance, Gson gson) {
    instance.mGson = gson;
  }

  public static void setApplication(SelfTestingModel instance, Application application) {
    instance.mApplication = application;
  }
}
