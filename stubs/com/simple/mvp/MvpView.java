// Stand-in for the MvpView interface of com.simple.mvp, an outside MVP library that no registry
// serves. The app's view contracts extend it and call none of its members, so it is empty here.
package com.simple.mvp;

public interface MvpView {
}
