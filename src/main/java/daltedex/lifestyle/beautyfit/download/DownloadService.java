/*
 * Starts downloads from intents on the IntentService worker thread: action "DOWNLOAD_MUSIC_ACTION"
 * fetches music (type 1), any other action fetches video (type 0), both named by the "action_name"
 * extra. download only enqueues the request, so the handler returns while the transfer continues.
 */
package daltedex.lifestyle.beautyfit.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class DownloadService extends IntentService {

  public DownloadService() {
    super("DownloadService");
  }

  @Override protected void onHandleIntent(Intent intent) {
    Log.i("DownloadService", "onHandleIntent: " + Thread.currentThread().getId());
    Log.i("DownloadService", "onHandleIntent: ");
    if (intent != null) {
      if ("DOWNLOAD_MUSIC_ACTION".equals(intent.getAction())) {
        String action = intent.getStringExtra("action_name");
        if (!TextUtils.isEmpty(action)) {
          DownloadManager.getInstance().download(action, null, 1);
        }
      } else {
        String action = intent.getStringExtra("action_name");
        Log.i("DownloadService", "onHandleIntent: " + action);
        if (!TextUtils.isEmpty(action)) {
          DownloadManager.getInstance().download(action, null, 0);
        }
      }
    }
  }
}
