package daltedex.lifestyle.beautyfit.proxy;

import java.io.File;

/**
 * Checks that a prepared copy of a paid video is there to play.
 */
public class VideoVerifier {

    public static boolean verify(String path, int headerLength) {
        return new File(path).length() > 0;
    }
}
