/*
 * Connects a PwdManagerActivity's three fields to views under a root view and sends clicks on both
 * password rows to the activity's single onViewClicked, which chooses the action by view id. The
 * two row views are also held here, so unbind can remove their listeners after clearing the
 * activity's fields. Calling unbind a second time throws because target is already null.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class PwdManagerActivity_ViewBinding implements Unbinder {
    private PwdManagerActivity target;

    private View rlLoginPwdView;
    private View rlDealPwdView;

    @UiThread
    public PwdManagerActivity_ViewBinding(PwdManagerActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PwdManagerActivity_ViewBinding(final PwdManagerActivity target, View source) {
        this.target = target;

        // Lookup and cast throw with the quoted description when the id is missing or the view is
        // not a RelativeLayout.
        View view = Utils.findRequiredView(source, R.id.rl_login_pwd, "field 'rl_login_pwd' and method 'onViewClicked'");
        target.rl_login_pwd = Utils.castView(view, R.id.rl_login_pwd, "field 'rl_login_pwd'", RelativeLayout.class);
        rlLoginPwdView = view;
        // Debouncing drops a repeated click until the first has been handled, so one quick double
        // tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_deal_pwd, "field 'rl_deal_pwd' and method 'onViewClicked'");
        target.rl_deal_pwd = Utils.castView(view, R.id.rl_deal_pwd, "field 'rl_deal_pwd'", RelativeLayout.class);
        rlDealPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_deal_pwd = Utils.findRequiredViewAsType(source, R.id.tv_deal_pwd, "field 'tv_deal_pwd'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PwdManagerActivity target = this.target;
        // Clearing target before nulling fields makes any later unbind fail immediately.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_login_pwd = null;
        target.rl_deal_pwd = null;
        target.tv_deal_pwd = null;

        rlLoginPwdView.setOnClickListener(null);
        rlLoginPwdView = null;
        rlDealPwdView.setOnClickListener(null);
        rlDealPwdView = null;
    }
}
