/*
 * Chooses a background music file for a workout program id and exposes the three music names. Ids
 * containing "stage" are matched by the ordinal word in their third underscore-separated part, and
 * other ids by an explicit table. The chosen name is turned into a path through
 * PaidVideoCache.getMusicFile.
 */
package daltedex.lifestyle.beautyfit.helper;

import daltedex.lifestyle.beautyfit.download.paidvideo.PaidVideoCache;

import java.util.ArrayList;
import java.util.List;

public class MusicHelper {

    /**
     * getMusicList returns this list itself rather than a copy, so a caller's changes affect every
     * later caller.
     */
    private static List<String> musicList = new ArrayList<>();

    static {
        musicList.add("music1");
        musicList.add("music2");
        musicList.add("music3");
    }

    public static List<String> getMusicList() {
        return musicList;
    }

    /**
     * programId must not be null, since contains is called on it directly.
     */
    public static String getMusicPath(String programId) {
        String musicPath = "";
        // Any id containing "stage" anywhere takes this branch, not only ids that start with it.
        if (programId.contains("stage")) {
            int index = -1;
            String[] words = programId.split("_");
            // Only ids that split into exactly three parts get music; other stage ids return the
            // empty string. Example: "x_stage_fourth" splits into x, stage and fourth, giving
            // index 3.
            if (words.length == 3) {
                switch (words[2]) {
                    case "first":
                        index = 0;
                        break;
                    case "second":
                        index = 1;
                        break;
                    case "third":
                        index = 2;
                        break;
                    case "fourth":
                        index = 3;
                        break;
                    case "fifth":
                        index = 4;
                        break;
                    case "sixth":
                        index = 5;
                        break;
                    case "seventh":
                        index = 6;
                        break;
                }

                // First through seventh map to music3, music2, music1, music2, music1, music2 and
                // music3. An unknown word (index -1) falls to music3. Example: index 3 gives
                // music2.
                switch (index) {
                    case 0:
                        musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                        break;
                    case 1:
                        musicPath = PaidVideoCache.getMusicFile("music2").getPath();
                        break;
                    case 2:
                        musicPath = PaidVideoCache.getMusicFile("music1").getPath();
                        break;
                    case 3:
                        musicPath = PaidVideoCache.getMusicFile("music2").getPath();
                        break;
                    case 4:
                        musicPath = PaidVideoCache.getMusicFile("music1").getPath();
                        break;
                    case 5:
                        musicPath = PaidVideoCache.getMusicFile("music2").getPath();
                        break;
                    case 6:
                        musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                        break;
                    default:
                        musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                        break;
                }
            }
        } else {
            // The sleep, wake-up and core level 1 programs use music3. Abs, full body and core
            // level 3 use music1. Leg, butt and core level 2 use music2. Any other id gets music3.
            switch (programId) {
                case "before_sleep_stretch":
                    musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                    break;
                case "morning_wake_up":
                    musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                    break;

                case "hiit_for_core_training_level_1":
                    musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                    break;
                case "abs_workout":
                    musicPath = PaidVideoCache.getMusicFile("music1").getPath();
                    break;
                case "classic_full_body":
                    musicPath = PaidVideoCache.getMusicFile("music1").getPath();
                    break;
                case "hiit_for_core_training_level_3":
                    musicPath = PaidVideoCache.getMusicFile("music1").getPath();
                    break;

                case "leg_workout":
                    musicPath = PaidVideoCache.getMusicFile("music2").getPath();
                    break;
                case "butt_workout":
                    musicPath = PaidVideoCache.getMusicFile("music2").getPath();
                    break;
                case "hiit_for_core_training_level_2":
                    musicPath = PaidVideoCache.getMusicFile("music2").getPath();
                    break;
                default:
                    musicPath = PaidVideoCache.getMusicFile("music3").getPath();
                    break;
            }
        }

        return musicPath;
    }
}
