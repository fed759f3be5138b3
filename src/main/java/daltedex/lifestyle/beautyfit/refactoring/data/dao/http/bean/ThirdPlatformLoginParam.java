/*
 * Builds the profile that the login request sends by copying the third-party profile's fields into
 * this subclass through its setters.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;

/**
 * The profile fields that "/user/login" sends, taken from the third-party profile.
 */
public class ThirdPlatformLoginParam extends SMFbUserProfile {

    /**
     * Copies twelve fields, from id to pictureUrl. A null profile throws before any field is set,
     * and a profile field without a line here keeps its default.
     */
    public void copyFrom(SMFbUserProfile profile) {
        setId(profile.getId());
        setName(profile.getName());
        setAgeRange(profile.getAgeRange());
        setBirthday(profile.getBirthday());
        setEmail(profile.getEmail());
        setGender(profile.getGender());
        setFirstName(profile.getFirstName());
        setLastName(profile.getLastName());
        setLink(profile.getLink());
        setLocale(profile.getLocale());
        setTimezone(profile.getTimezone());
        setPictureUrl(profile.getPictureUrl());
    }
}
