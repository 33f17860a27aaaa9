/*
 * Static setters through which the factory writes Gson and Application into VideoRecordModel's
 * fields. They depend on those fields being accessible from this package.
 */
package cn.com.pelrara.publicinspectegova.mvp.model;

import android.app.Application;
import com.google.gson.Gson;

public final class VideoRecordModelInjector {
  public static void setGson(VideoRecordModel instance, Gson gson) {
    instance.mGson = gson;
  }

  public static void setApplication(VideoRecordModel instance, Application application) {
    instance.mApplication = application;
  }
}
