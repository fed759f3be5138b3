/*
 * Carries the signed-in Facebook user's fields as plain strings, each with a getter and setter. It
 * does no parsing or checking, so a caller fills it field by field, and a reader gets null for any
 * field that was never set.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook;

/**
 * The signed-in Facebook user's profile, as read from the Graph "/me" and picture requests.
 */
public class SMFbUserProfile {
    /**
     * Kept as a string, like every field here, so the id is passed on exactly as received rather
     * than converted to a number.
     */
    private String id;
    private String name;
    /**
     * Age range, birthday and timezone are stored as text in whatever form the setter receives,
     * and any parsing is left to the reader.
     */
    private String ageRange;
    private String birthday;
    private String email;
    private String gender;
    private String firstName;
    private String lastName;
    private String link;
    private String locale;
    private String timezone;
    /**
     * Filled by its own setter, apart from the other fields, so it can still be null when the rest
     * of the profile is set.
     */
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
