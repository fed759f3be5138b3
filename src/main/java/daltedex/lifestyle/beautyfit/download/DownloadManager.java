/*
 * Downloads video or music files by action name from a server located through ServerLocator,
 * saving them under a BeautyFit folder. download marks the name as in progress and enqueues a
 * Retrofit call. On a response, an AsyncTask streams the body through saveResponse into a
 * temporary file and renames it when complete. Progress and the result go to the per-call
 * DownloadCallback, and every registered DownloadListener hears of each end. The in-progress names
 * sit in a shared list that isDownloading reads.
 */
package daltedex.lifestyle.beautyfit.download;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingConfig;
import com.daltedex.business.utils.HostConfig;
import com.daltedex.tark.serverlocating.ServerLocator;

import daltedex.lifestyle.beautyfit.download.music.IMusic;
import daltedex.lifestyle.beautyfit.download.paidvideo.IPaidVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadManager {

  private static final String TAG = DownloadManager.class.getSimpleName();
  private static DownloadManager instance;
  private OkHttpClient okHttpClient;
  private Retrofit retrofit;
  /**
   * Directory path ending in '/', set only by ensureSaveDirectory; file names are appended to it
   * directly.
   */
  private String savePath;
  private List<String> queued;
  /**
   * Action names with a request or save under way, without duplicates; added in download and
   * removed on either callback path.
   */
  private List<String> downloading;
  /**
   * Copy-on-write lists let listeners be added or removed while a notify loop iterates, without a
   * ConcurrentModificationException.
   */
  private List<DownloadListener> listeners;

  public static DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager();
    }
    return instance;
  }

  private DownloadManager() {
    okHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(buildBaseUrl()).build();

    queued = new CopyOnWriteArrayList<>();
    downloading = new CopyOnWriteArrayList<>();
    listeners = new CopyOnWriteArrayList<>();
  }

  /**
   * type 0 fetches actionName + ".ctev" through IPaidVideo and any other value fetches actionName
   * + ".mp3" through IMusic, e.g. "a1" with type 1 requests and saves "a1.mp3"; callback may be
   * null.
   */
  public void download(final String actionName, final DownloadCallback callback,
      final int type) {
    // Marked before the request so isDownloading is true for the whole transfer; both the response
    // and failure paths unmark it.
    markDownloading(actionName);

    Call<ResponseBody> call;
    String name;
    if (type == 0) {
      name = actionName + ".ctev";
      call = retrofit.create(IPaidVideo.class).getVideo(name);
    } else {
      name = actionName + ".mp3";
      call = retrofit.create(IMusic.class).getMusic(name);
    }
    final String savedName = name;
    call.enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Saving runs in doInBackground so the stream copy stays off the thread that delivered the
        // response; progress and the result come back through onProgressUpdate and onPostExecute.
        AsyncTask<Void, Integer, Boolean> task = new AsyncTask<Void, Integer, Boolean>() {
          @Override protected Boolean doInBackground(Void... voids) {
            return saveResponse(response, savedName, new ProgressListener() {
              @Override public void onProgress(String actionName, int type, float percent) {
                // Truncates the float percent, e.g. 37.9 becomes 37, so callbacks receive whole
                // numbers.
                publishProgress((int) percent);
              }
            }, actionName, type);
          }

          @Override
          protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (callback != null){
              callback.onProgress(actionName, type, values[0]);
            }
          }

          protected void onPostExecute(Boolean aBoolean) {
            // Unmarked before notifying, so a callback that checks isDownloading or restarts the
            // same name sees it as free.
            unmarkDownloading(actionName);
            if (callback != null) {
              // False covers an unsuccessful HTTP status such as 404, no usable directory, a
              // refused name, a stream error and a failed rename.
              if (aBoolean) {
                callback.onSuccess(actionName, type);
              } else {
                callback.onFailure(actionName, type, new Throwable("Save File Failure"));
              }
            }
            if (listeners != null) {
              for (DownloadListener listener : listeners) {
                // Listeners get onFinished whether or not the file was saved; only a failed
                // request in onFailure reaches onError.
                listener.onFinished(actionName, type);
              }
            }
          }
        };

        task.execute();
      }

      // Retrofit calls this when the request itself fails, e.g. no connection or a timeout, not
      // for HTTP error codes.
      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
          callback.onFailure(actionName, type, t);
        }
        unmarkDownloading(actionName);
        if (listeners != null) {
          for (DownloadListener listener : listeners) {
            listener.onError(actionName, type);
          }
        }
      }
    });
  }

  /**
   * Returns true only when the whole body was written to savedName + ".download" and that file was
   * renamed to savedName, so the final name appears only for a complete file, which is what
   * PaidVideoCache tests with exists().
   */
  private boolean saveResponse(Response<ResponseBody> resInfo, String savedName,
      ProgressListener listener, String actionName, int type) {
    if (resInfo == null || resInfo.body() == null || !resInfo.isSuccessful()) {
      return false;
    }

    if (!ensureSaveDirectory()) {
      return false;
    }

    bbase.log(TAG, "save file name: " + savedName);

    InputStream is = null;
    FileOutputStream fos = null;
    String tempFileName = savedName + ".download";

    // Both names are checked by canonical path, so a name such as "../x" that resolves outside the
    // save directory is refused before any file is opened.
    if (!isInsideSaveDirectory(savedName) || !isInsideSaveDirectory(tempFileName)) {
      return false;
    }

    try {
      is = resInfo.body().byteStream();
      fos = new FileOutputStream(getSavePath() + tempFileName);
      // 创建存放数据的
      byte[] bys = new byte[4096];
      int n;// 定义每次读取文件的长度
      long sum = 0;// 定义总共读取的文件的长度
      // 获取文件的长度
      long total = resInfo.body().contentLength();
      // 循环读取文件
      while ((n = is.read(bys)) != -1) {// 如果不等于-1,说明文件还未读完
        // 进行每次读取文件累加
        sum += n;
        // 把数据写入文件
        fos.write(bys, 0, n);
        // Skipped when the length is unknown (-1) or zero; otherwise e.g. 2048 of 8192 bytes
        // reports 25.0.
        if (listener != null && total > 0) {
          listener.onProgress(actionName, type, sum * 1.0f / total * 100);
        }
      }
      // 清空缓存数据
      fos.flush();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      // 关闭文件流
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    bbase.log(TAG, "save finish: " + savedName);
    // The rename runs after both streams are closed, and its result is the method's result, so a
    // failed rename reports failure and leaves the .download file.
    return new File(getSavePath() + tempFileName).renameTo(new File(getSavePath() + savedName));
  }

  /**
   * Appending File.separator to the base keeps a sibling such as "BeautyFit2" from passing the
   * prefix test; an IOException counts as outside.
   */
  private boolean isInsideSaveDirectory(String fileName) {
    try {
      String base = new File(getSavePath()).getCanonicalPath() + File.separator;
      return new File(getSavePath() + fileName).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Tries <external storage>/BeautyFit/ first and the app's files directory next; mkdir creates
   * only the last level, and savePath changes only when a directory is usable.
   */
  private boolean ensureSaveDirectory() {
    File root = Environment.getExternalStorageDirectory();
    File dir = new File(root + "/BeautyFit/");

    if (dir.isDirectory() || dir.mkdir()) {
      savePath = dir.getPath() + '/';
      return true;
    }

    // fall back to the app's internal files directory
    dir = new File(bbase.app().getFilesDir() + "/BeautyFit/");
    if (dir.isDirectory() || dir.mkdir()) {
      savePath = dir.getPath() + '/';
      return true;
    }

    return false;
  }

  public String getSavePath() {
    if (TextUtils.isEmpty(savePath)) {
      ensureSaveDirectory();
    }

    return savePath;
  }

  private String buildBaseUrl() {
    String host;
    try {
      host = ServerLocator.getServerAddress();
    } catch (Exception e) {
      ServerLocator.init(new ServerLocatingConfig());
      host = ServerLocator.getServerAddress();
    }
    // The files come over the scheme of the server setting, https for a server that has it.
    String scheme = Uri.parse(HostConfig.getServerUrl(bbase.app())).getScheme();
    return scheme.concat("://").concat(host).concat("/");
  }

  public void markDownloading(String actionName) {
    if (!downloading.contains(actionName)) {
      downloading.add(actionName);
    }
  }

  public void unmarkDownloading(String actionName) {

    downloading.remove(actionName);
  }

  public boolean isDownloading(String actionName) {
    return downloading.contains(actionName);
  }

  public void addListener(DownloadListener listener) {
    if (listener != null) {
      if (listeners == null) {
        listeners = new CopyOnWriteArrayList<>();
      }
      listeners.add(listener);
    }
  }

  public void removeListener(DownloadListener listener) {
    if (listener != null && listeners != null) {
      listeners.remove(listener);
    }
  }

  /**
   * Per-call receiver; onProgress gets whole percentages from 0 to 100 through onProgressUpdate on
   * the main thread.
   */
  public interface DownloadCallback extends ProgressListener{

    void onSuccess(String actionName, int type);

    void onFailure(String actionName, int type, Throwable t);

  }

  /**
   * App-wide observers added with addListener and told about the end of every download.
   */
  public interface DownloadListener{
    void onFinished(String actionName, int type);

    void onError(String actionName, int type);
  }

  /**
   * Internal hook from saveResponse to the AsyncTask, with percent as a float from 0 to 100.
   */
  private interface ProgressListener{

    void onProgress(String actionName, int type, float percent);
  }
}
