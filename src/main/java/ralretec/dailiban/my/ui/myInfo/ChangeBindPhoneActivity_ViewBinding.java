/*
 * Wires ChangeBindPhoneActivity's fifteen @BindView fields to views under a source root, and
 * routes clicks on tv_get_code2, btn_next and tv_get_code to the activity's onViewClicked. The
 * three clickable views are also kept in fields of their own, so unbind can detach their listeners
 * after it has nulled the activity's fields. Binding and unbinding are marked for the UI thread,
 * and unbind may be called only once.
 */
package ralretec.dailiban.my.ui.myInfo;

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

import ralretec.dailiban.R;

public class ChangeBindPhoneActivity_ViewBinding implements Unbinder {
  private ChangeBindPhoneActivity target;

  /**
   * Holds tv_get_code2 so unbind can remove its click listener. view2131165256 and view2131165644
   * hold btn_next and tv_get_code in the same way.
   */
  private View view2131165645;

  private View view2131165256;

  private View view2131165644;

  @UiThread
  public ChangeBindPhoneActivity_ViewBinding(ChangeBindPhoneActivity target) {
    // Uses the decor view as the lookup root, so the content layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBindPhoneActivity_ViewBinding(final ChangeBindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another class stops binding with the
    // quoted field description.
    target.rl_phone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
    target.rl_code = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rl_code'", RelativeLayout.class);
    target.tv_one = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tv_one'", TextView.class);
    target.tv_one_text = Utils.findRequiredViewAsType(source, R.id.tv_one_text, "field 'tv_one_text'", TextView.class);
    target.tv_two = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tv_two'", TextView.class);
    target.tv_two_text = Utils.findRequiredViewAsType(source, R.id.tv_two_text, "field 'tv_two_text'", TextView.class);
    target.rl_new_phone = Utils.findRequiredViewAsType(source, R.id.rl_new_phone, "field 'rl_new_phone'", RelativeLayout.class);
    target.rl_new_phone_code = Utils.findRequiredViewAsType(source, R.id.rl_new_phone_code, "field 'rl_new_phone_code'", RelativeLayout.class);
    target.et_phone_num = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'et_phone_num'", EditText.class);
    target.tv_new_phone_code = Utils.findRequiredViewAsType(source, R.id.tv_new_phone_code, "field 'tv_new_phone_code'", EditText.class);
    // Clickable views are first found as a plain View, which is all the listener and the saved
    // field need, and then cast for the activity's field.
    view = Utils.findRequiredView(source, R.id.tv_get_code2, "field 'tv_get_code2' and method 'onViewClicked'");
    target.tv_get_code2 = Utils.castView(view, R.id.tv_get_code2, "field 'tv_get_code2'", TextView.class);
    view2131165645 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, then hands the clicked view to
    // onViewClicked, which tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131165256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_phone_num = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
    target.et_code_number = Utils.findRequiredViewAsType(source, R.id.et_code_number, "field 'et_code_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'onViewClicked'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    view2131165644 = view;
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
    ChangeBindPhoneActivity target = this.target;
    // Calling unbind twice throws; target is cleared right after the check, so the second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_phone = null;
    target.rl_code = null;
    target.tv_one = null;
    target.tv_one_text = null;
    target.tv_two = null;
    target.tv_two_text = null;
    target.rl_new_phone = null;
    target.rl_new_phone_code = null;
    target.et_phone_num = null;
    target.tv_new_phone_code = null;
    target.tv_get_code2 = null;
    target.btn_next = null;
    target.tv_phone_num = null;
    target.et_code_number = null;
    target.tv_get_code = null;

    // Detaching the listeners stops the views from reaching the activity through the captured
    // target.
    view2131165645.setOnClickListener(null);
    view2131165645 = null;
    view2131165256.setOnClickListener(null);
    view2131165256 = null;
    view2131165644.setOnClickListener(null);
    view2131165644 = null;
  }
}
