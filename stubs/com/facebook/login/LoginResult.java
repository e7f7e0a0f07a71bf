// Stand-in for LoginResult of the Facebook SDK, which no registry serves: a finished Facebook
// sign-in. This build's sign-in never finishes (see LoginManager), so none is ever made.
package com.facebook.login;

public class LoginResult {
}
