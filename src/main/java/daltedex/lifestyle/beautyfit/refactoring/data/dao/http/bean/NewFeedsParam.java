/*
 * Carries the input for FeedsHttpDaoImpl.postFeed. Its one constructor sets text, image and image
 * type, sets latitude and longitude to empty strings, and sets privacy to PRIVACY_PUBLIC. postFeed
 * leaves out empty location strings, so with these defaults no coordinates are sent.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

public class NewFeedsParam {
    public static String POST_IMAGE_TYPE_PNG = "png";
    public static String POST_IMAGE_TYPE_WEBP = "webp";
    /**
     * Values for privacyLevel, which postFeed sends as privacy_level.
     */
    public static int PRIVACY_PUBLIC = 0;
    public static int PRIVACY_PRIVATE = 1;
    String text;
    String image;
    String imageType;
    String latitude;
    String longitude;
    int privacyLevel;

    public NewFeedsParam(String text, String image, String imageType) {
        this.text = text;
        this.image = image;
        this.imageType = imageType;
        latitude = "";
        longitude = "";
        privacyLevel = PRIVACY_PUBLIC;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }


    public String getImageType() {
        return imageType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPrivacyLevel() {
        return privacyLevel;
    }
}
