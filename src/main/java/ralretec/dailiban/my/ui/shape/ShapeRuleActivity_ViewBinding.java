/*
 * Binds ShapeRuleActivity's tv_rule field to its view and clears that field again on unbind.
 */
package ralretec.dailiban.my.ui.shape;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class ShapeRuleActivity_ViewBinding implements Unbinder {
  private ShapeRuleActivity target;

  @UiThread
  public ShapeRuleActivity_ViewBinding(ShapeRuleActivity target) {
    // With no explicit source, tv_rule is looked up in the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShapeRuleActivity_ViewBinding(ShapeRuleActivity target, View source) {
    this.target = target;

    // Throws if tv_rule is absent or not a TextView, and the message names the field.
    target.tv_rule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tv_rule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShapeRuleActivity target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_rule = null;
  }
}
