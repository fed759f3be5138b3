/*
 * Tells which downloads exist by building the names DownloadManager saves: save path plus name
 * plus ".ctev" for video or ".mp3" for music. Since files take these names only after a complete
 * download, exists() means finished. It lists a program's missing action videos and missing music.
 * prepareVideo copies a video to a dot-prefixed name and verifies the copy.
 */
package daltedex.lifestyle.beautyfit.download.paidvideo;

import daltedex.lifestyle.beautyfit.download.DownloadManager;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.FileUtils;
import daltedex.lifestyle.beautyfit.helper.MusicHelper;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.proxy.VideoVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaidVideoCache {

  /**
   * Filled once when the class loads, with every program whose isPaid is true.
   */
  private static ArrayList<ProgrameModel> paidPrograms = new ArrayList<>();

  static {
    for (ProgrameModel p : SMDataHelper.getInstance().getProgrames()) {
      if (p.isPaid()) {
        paidPrograms.add(p);
      }
    }
  }

  /**
   * Returns null when no program has this id and an empty list when all its action videos exist;
   * if several programs share the id, the last one wins.
   */
  public static List<String> getMissingActions(String pid) {
    ProgrameModel p = null;
    List<String> missing = null;
    for (ProgrameModel model : SMDataHelper.getInstance().getProgrames()) {
      if (model.get_id().equals(pid)) {
        p = model;
      }
    }
    if (p != null) {
      missing = new ArrayList<>();
      List<AbstractModels.ActionBean> actions = p.getAction();
      for (AbstractModels.ActionBean actionBean : actions) {
        String actionId = actionBean.get_id();
        if (!isVideoDownloaded(actionId)) {
          missing.add(actionId);
        }
      }
    }
    return missing;
  }

  public static List<String> getNotDownloaded() {
    List<String> miss = new ArrayList<>();
    List<String> musics = MusicHelper.getMusicList();
    for (String m : musics) {
      if (!isMusicDownloaded(m)) {
        miss.add(m);
      }
    }
    return miss;
  }

  public static boolean isVideoDownloaded(String filename) {
    return getVideoFile(filename).exists();
  }

  public static boolean isMusicDownloaded(String filename) {
    return getMusicFile(filename).exists();
  }

  public static File getVideoFile(String filename) {
    return new File(DownloadManager.getInstance().getSavePath() + filename + ".ctev");
  }

  public static File getTempVideoFile(String filename) {
    // Prefixes a dot, e.g. "a1" gives ".a1.ctev" beside "a1.ctev".
    return new File(DownloadManager.getInstance().getSavePath() + "." + filename + ".ctev");
  }

  public static File getMusicFile(String filename) {
    return new File(DownloadManager.getInstance().getSavePath() + filename + ".mp3");
  }

  /**
   * Returns true only when this call made the copy and VideoVerifier accepted it; an existing copy
   * or a missing source gives false without verifying.
   */
  public static boolean prepareVideo(String filename) {
    boolean ret = false;
    File src = getVideoFile(filename);
    File dest = getTempVideoFile(filename);
    if (src.exists() && !dest.exists()) {
      FileUtils.copyFile(src, dest);
      if (dest.exists()) {
        ret = VideoVerifier.verify(dest.getPath(), 100);
      }
    }

    return ret;
  }
}
