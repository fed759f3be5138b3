/*
 * Names a login provider; toString returns its identifier string, which thirdPartyLogin sends as
 * account_type, so editing these strings changes what the server receives.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

public enum ThirdPlatform {
    FaceBook("com.daltedex.oauth2.facebook"),
    Google("com.daltedex.oauth2.google"),
    Twitter("com.daltedex.oauth2.twitter"),
    Sina("com.daltedex.oauth2.sina"),
    QQ("com.daltedex.oauth2.qq");

    private String name;

    private ThirdPlatform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
