/*
 * Retrofit endpoint streaming one video file, named with its .ctev extension, under
 * DownloadManager's base URL.
 */
package daltedex.lifestyle.beautyfit.download.paidvideo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface IPaidVideo {
  @Streaming
  @GET("default/7Fit/video/default/{filename}")
  Call<ResponseBody> getVideo(@Path("filename") String filename);
}
