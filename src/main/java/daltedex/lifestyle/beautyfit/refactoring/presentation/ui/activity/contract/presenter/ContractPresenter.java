/*
 * Presenter for the child contract. It keeps the view it is given, drops that view and sets shown
 * on onShown, ignores onHidden, and passes a confirmed logout to bbase.actionHandler().
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.contract.presenter;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.contract.ActivityContract;

public class ContractPresenter implements ActivityContract.ChildPresenter {

    private boolean shown;
    private ActivityContract.ChildView view;

    public ContractPresenter(ActivityContract.ChildView view) {
        this.view = view;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onShown() {
        view = null;
        shown = true;
    }

    @Override
    public void onLogoutConfirmed() {
        bbase.actionHandler().handle();
    }
}
