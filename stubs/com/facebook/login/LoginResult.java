// Stand-in for the Facebook SDK's LoginResult: a finished sign-in (its token is AccessToken's current one).
package com.facebook.login;

public class LoginResult {
}
