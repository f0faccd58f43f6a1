/*
 * Connects AuthenticationActivity's view fields to the views in a root view, and sends clicks on
 * both buttons to its onViewClicked. The one-argument constructor uses the window's decor view as
 * the root. Each findRequired lookup fails at bind time if the view is missing or has the wrong
 * type, using the description string in the error. unbind reverses everything and may be called
 * only once.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class AuthenticationActivity_ViewBinding implements Unbinder {
  private AuthenticationActivity target;

  /**
   * Kept so unbind can detach the click listener from the first button.
   */
  private View view2131165257;

  /**
   * Kept so unbind can detach the click listener from the second button.
   */
  private View view2131165258;

  @UiThread
  public AuthenticationActivity_ViewBinding(AuthenticationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationActivity_ViewBinding(final AuthenticationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_now_authentication, "field 'btn_now_authentication' and method 'onViewClicked'");
    target.btn_now_authentication = Utils.castView(view, R.id.btn_now_authentication, "field 'btn_now_authentication'", Button.class);
    view2131165257 = view;
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // handled. onViewClicked applies its own fast-double-click check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_prove_personal = Utils.findRequiredViewAsType(source, R.id.iv_prove_personal, "field 'iv_prove_personal'", ImageView.class);
    target.tv_authentication_info = Utils.findRequiredViewAsType(source, R.id.tv_authentication_info, "field 'tv_authentication_info'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_company_state = Utils.findRequiredViewAsType(source, R.id.tv_company_state, "field 'tv_company_state'", TextView.class);
    target.iv_prove_company = Utils.findRequiredViewAsType(source, R.id.iv_prove_company, "field 'iv_prove_company'", ImageView.class);
    target.tv_company_authentication = Utils.findRequiredViewAsType(source, R.id.tv_company_authentication, "field 'tv_company_authentication'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_now_authentication2, "field 'btn_now_authentication2' and method 'onViewClicked'");
    target.btn_now_authentication2 = Utils.castView(view, R.id.btn_now_authentication2, "field 'btn_now_authentication2'", Button.class);
    view2131165258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationActivity target = this.target;
    // The target is nulled below, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_now_authentication = null;
    target.iv_prove_personal = null;
    target.tv_authentication_info = null;
    target.tv_state = null;
    target.tv_company_state = null;
    target.iv_prove_company = null;
    target.tv_company_authentication = null;
    target.btn_now_authentication2 = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture target.
    view2131165257.setOnClickListener(null);
    view2131165257 = null;
    view2131165258.setOnClickListener(null);
    view2131165258 = null;
  }
}
