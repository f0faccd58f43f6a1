/*
 * Connects ChangeDealPwdActivity's @BindView fields and its @OnClick handler to the views under a
 * root view, and undoes that in unbind. The constructor looks up every field by its resource id
 * and keeps the two clickable views so unbind can remove their listeners. Clicks on both views are
 * forwarded to onViewClicked. The one-argument constructor uses the activity window's decor view
 * as the root.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lsp.com.lib.PasswordInputEdt;

import ralretec.dailiban.R;

public class ChangeDealPwdActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ChangeDealPwdActivity target;

  /**
   * Holds the btn_next view so unbind can clear its click listener.
   */
  private View view2131165256;

  /**
   * Holds the tv_code view for the same reason.
   */
  private View view2131165625;

  @UiThread
  public ChangeDealPwdActivity_ViewBinding(ChangeDealPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeDealPwdActivity_ViewBinding(final ChangeDealPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tv_one = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tv_one'", TextView.class);
    target.tv_two = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tv_two'", TextView.class);
    target.tv_three = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'tv_three'", TextView.class);
    target.tv_one_text = Utils.findRequiredViewAsType(source, R.id.tv_one_text, "field 'tv_one_text'", TextView.class);
    target.tv_two_text = Utils.findRequiredViewAsType(source, R.id.tv_two_text, "field 'tv_two_text'", TextView.class);
    target.tv_three_text = Utils.findRequiredViewAsType(source, R.id.tv_three_text, "field 'tv_three_text'", TextView.class);
    // btn_next is looked up as a plain View first, so the same reference can be cast into the
    // field and also given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131165256 = view;
    // DebouncingOnClickListener drops clicks that follow each other too quickly before calling
    // doClick. doClick passes the clicked view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.et_idcard_num = Utils.findRequiredViewAsType(source, R.id.et_idcard_num, "field 'et_idcard_num'", EditText.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tv_code' and method 'onViewClicked'");
    target.tv_code = Utils.castView(view, R.id.tv_code, "field 'tv_code'", TextView.class);
    view2131165625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_one = Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'rl_one'", RelativeLayout.class);
    target.rl_two = Utils.findRequiredViewAsType(source, R.id.rl_two, "field 'rl_two'", RelativeLayout.class);
    target.rl_three = Utils.findRequiredViewAsType(source, R.id.rl_three, "field 'rl_three'", RelativeLayout.class);
    target.edt_pwd1 = Utils.findRequiredViewAsType(source, R.id.edt_pwd1, "field 'edt_pwd1'", PasswordInputEdt.class);
    target.edt_pwd2 = Utils.findRequiredViewAsType(source, R.id.edt_pwd2, "field 'edt_pwd2'", PasswordInputEdt.class);
    target.tv_beizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'tv_beizhu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeDealPwdActivity target = this.target;
    // A second call to unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field to null so the activity no longer holds the views.
    target.tv_one = null;
    target.tv_two = null;
    target.tv_three = null;
    target.tv_one_text = null;
    target.tv_two_text = null;
    target.tv_three_text = null;
    target.btn_next = null;
    target.et_username = null;
    target.et_idcard_num = null;
    target.tv_phone = null;
    target.et_code = null;
    target.tv_code = null;
    target.rl_one = null;
    target.rl_two = null;
    target.rl_three = null;
    target.edt_pwd1 = null;
    target.edt_pwd2 = null;
    target.tv_beizhu = null;

    // Removes both click listeners, each of which holds the activity through the captured target.
    view2131165256.setOnClickListener(null);
    view2131165256 = null;
    view2131165625.setOnClickListener(null);
    view2131165625 = null;
  }
}
