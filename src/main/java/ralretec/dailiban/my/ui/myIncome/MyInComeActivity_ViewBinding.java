/*
 * Connects MyInComeActivity's three @BindView fields to views under a source root, and clears them
 * again on unbind.
 */
package ralretec.dailiban.my.ui.myIncome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ralretec.dailiban.R;
import ralretec.dailiban.widgets.MyInComeLinearLayout;

public class MyInComeActivity_ViewBinding implements Unbinder {
  private MyInComeActivity target;

  @UiThread
  public MyInComeActivity_ViewBinding(MyInComeActivity target) {
    // With only the activity given, lookups start from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInComeActivity_ViewBinding(MyInComeActivity target, View source) {
    this.target = target;

    // Each lookup is required and fails with the quoted field description if the id is absent or
    // the view is not of the given class.
    target.ll_my_today_income_view = Utils.findRequiredViewAsType(source, R.id.ll_my_today_income_view, "field 'll_my_today_income_view'", MyInComeLinearLayout.class);
    target.ll_yestoday_income_view = Utils.findRequiredViewAsType(source, R.id.ll_yestoday_income_view, "field 'll_yestoday_income_view'", MyInComeLinearLayout.class);
    target.sl_refresh = Utils.findRequiredViewAsType(source, R.id.sl_refresh, "field 'sl_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInComeActivity target = this.target;
    // A second unbind throws instead of doing nothing; target is cleared right after this check so
    // that the rule holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity with no references to the unbound views.
    target.ll_my_today_income_view = null;
    target.ll_yestoday_income_view = null;
    target.sl_refresh = null;
  }
}
