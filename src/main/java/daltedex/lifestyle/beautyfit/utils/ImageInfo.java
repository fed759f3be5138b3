/*
 * Pairs an image file with a selection flag and passes it between Android components as a
 * Parcelable. Equality and hash combine the file and the flag, so the same file selected and
 * unselected counts as two different keys in a set or map. fromFiles wraps files as unselected
 * entries. The parcel constructor reads fields in the exact order writeToParcel writes them.
 */
package daltedex.lifestyle.beautyfit.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo implements Parcelable {
    private static final long serialVersionUID = -3753345306395582567L;

    private File imageFile;
    private boolean isSelected = false;

    public ImageInfo() {
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageInfo imageInfo = (ImageInfo) o;
        return isSelected() == imageInfo.isSelected() &&
                getImageFile().equals(imageInfo.getImageFile());
    }

    @Override
    public int hashCode() {
        // Example: for a file whose hash is h, a selected entry hashes to 31*h + 1 and an
        // unselected one to 31*h, consistent with equals.
        int result = getImageFile().hashCode();
        result = 31 * result + (isSelected() ? 1 : 0);
        return result;
    }

    // create image info list from given image files.
    public static List<ImageInfo> fromFiles(List<File> imageFiles) {
        // A null list yields null rather than an empty list. An empty list yields an empty list,
        // and every entry starts unselected.
        if (imageFiles != null) {
            List<ImageInfo> imageInfoList = new ArrayList<>();
            for (File imageFile : imageFiles) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setImageFile(imageFile);
                imageInfo.setSelected(false);
                imageInfoList.add(imageInfo);
            }
            return imageInfoList;
        } else {
            return null;
        }
    }

    // ---------------------- Parcel -------------------------------

    protected ImageInfo(Parcel in) {
        // Reads in the order writeToParcel writes: the file as a Serializable, then one byte in
        // which any nonzero value means selected.
        imageFile = (File) in.readSerializable();
        isSelected = in.readByte() != 0x00;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(imageFile);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
