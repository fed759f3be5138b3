/*
 * Gives a read-only Gson view of a profile: name, bio and website come from keys a, b and c, and a
 * photo list comes from d.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfileBean {
    @SerializedName("a")
    private String name;

    private static class Photo {
        @SerializedName("a")
        String url;
    }

    @SerializedName("d")
    private List<Photo> photos;

    /**
     * Returns the first photo's url, or an empty string when the list is missing or empty; the url
     * itself may still be null.
     */
    public String getFirstPhotoUrl() {
        return photos != null && !photos.isEmpty() ? photos.get(0).url : "";
    }

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }

    public String getWebsite() {
        return website;
    }

    @SerializedName("b")
    private String bio;

    @SerializedName("c")
    private String website;
}
