/*
 * Finds the views that OfflinePayActivity marks with @BindView, assigns them to its fields, and
 * wires the submit button to onViewClicked through a debouncing listener. The single-argument
 * constructor binds against the window's decor view, so the content view must already be set. The
 * button view is kept in its own field so that unbind can remove its listener after the target's
 * fields are cleared.
 */
package ralretec.dailiban.my.ui.myproperty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class OfflinePayActivity_ViewBinding implements Unbinder {
  private OfflinePayActivity target;

  private View btnSutmitView;

  @UiThread
  public OfflinePayActivity_ViewBinding(OfflinePayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflinePayActivity_ViewBinding(final OfflinePayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in the message.
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'et_money'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sutmit, "field 'btn_sutmit' and method 'onViewClicked'");
    target.btn_sutmit = Utils.castView(view, R.id.btn_sutmit, "field 'btn_sutmit'", Button.class);
    btnSutmitView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before forwarding one to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_beizhu1 = Utils.findRequiredViewAsType(source, R.id.tv_beizhu1, "field 'tv_beizhu1'", TextView.class);
    target.tv_beizhu2 = Utils.findRequiredViewAsType(source, R.id.tv_beizhu2, "field 'tv_beizhu2'", TextView.class);
    target.tv_beizhu3 = Utils.findRequiredViewAsType(source, R.id.tv_beizhu3, "field 'tv_beizhu3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflinePayActivity target = this.target;
    // target is cleared just below, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_money = null;
    target.btn_sutmit = null;
    target.mRecyclerView = null;
    target.tv_beizhu1 = null;
    target.tv_beizhu2 = null;
    target.tv_beizhu3 = null;

    // Removing the listener stops the button from holding a reference to the activity through the
    // anonymous class.
    btnSutmitView.setOnClickListener(null);
    btnSutmitView = null;
  }
}
