/*
 * Carries the input for UserHttpDaoImpl.modifyAvatar: the image data as a string and its image
 * type. modifyAvatar sends image only when imgBytes is non-null, and image_type only when
 * imageType is non-empty.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import java.io.Serializable;

public class ModifyUserAvatarParam implements Serializable {
    public static String POST_IMAGE_TYPE_PNG = "png";
    public static String POST_IMAGE_TYPE_WEBP = "webp";
    /**
     * Image content held as a String and sent unchanged as the image value.
     */
    String imgBytes;
    String imageType;

    public ModifyUserAvatarParam() {
    }

    public ModifyUserAvatarParam(String imgBytes, String imageType) {
        this.imgBytes = imgBytes;
        this.imageType = imageType;
    }

    public String getImgBytes() {
        return imgBytes;
    }

    public void setImgBytes(String imgBytes) {
        this.imgBytes = imgBytes;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
