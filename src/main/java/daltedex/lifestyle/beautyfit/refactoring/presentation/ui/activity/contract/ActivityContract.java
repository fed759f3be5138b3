/*
 * Declares two roles: a child view that supplies a context, and a child presenter that takes
 * visibility callbacks plus a logout confirmation.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.contract;

import daltedex.lifestyle.beautyfit.refactoring.presentation.callback.ContextProvider;
import daltedex.lifestyle.beautyfit.refactoring.presentation.callback.VisibilityCallback;

public interface ActivityContract {
    interface ChildView extends ContextProvider {

    }

    interface ChildPresenter extends VisibilityCallback {
        void onLogoutConfirmed();
    }
}
