/*
 * Retrofit endpoint streaming one music file, named with its .mp3 extension, under
 * DownloadManager's base URL.
 */
package daltedex.lifestyle.beautyfit.download.music;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface IMusic {

  @Streaming
  @GET("default/7Fit/music/default/{filename}")
  Call<ResponseBody> getMusic(@Path("filename") String filename);
}
