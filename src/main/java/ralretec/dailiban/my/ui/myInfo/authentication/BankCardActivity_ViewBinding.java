/*
 * Finds the bank-card screen's RecyclerView and bind button inside a root view, assigns them to
 * BankCardActivity, and routes clicks on the button to onViewClicked through a debouncing
 * listener. The one-argument constructor searches the window's decor view. unbind clears both
 * fields and the listener, and throws if it is called a second time.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class BankCardActivity_ViewBinding implements Unbinder {
  private BankCardActivity target;

  /**
   * Holds the bind button so unbind can remove its listener.
   */
  private View viewSource;

  @UiThread
  public BankCardActivity_ViewBinding(BankCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankCardActivity_ViewBinding(final BankCardActivity target, View source) {
    this.target = target;

    View view;
    // Throws if card_recycler is missing from the layout or is not a RecyclerView.
    target.card_recycler = Utils.findRequiredViewAsType(source, R.id.card_recycler, "field 'card_recycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btn_bind' and method 'onViewClicked'");
    target.btn_bind = Utils.castView(view, R.id.btn_bind, "field 'btn_bind'", Button.class);
    viewSource = view;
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
    BankCardActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.card_recycler = null;
    target.btn_bind = null;

    // Removing the listener drops the reference it holds to the activity.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
