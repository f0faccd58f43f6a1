/*
 * Finds the company-authentication form's views inside a root view, assigns them to the activity's
 * fields, and wires six clickable views (rl_area, tv_idcard_front, tv_idcard_reverse,
 * tv_hand_idcard_front, tv_license and btn_submit_company_info) to the activity's single
 * onViewClicked handler. The one-argument constructor uses the window's decor view as the root, so
 * it has to run after the activity's content view is set. Each clickable view is also kept in its
 * own field so that unbind can detach its listener later. unbind undoes the binding once: it
 * clears every field it set and drops the listeners, and a second call throws.
 */
package ralretec.dailiban.my.ui.myInfo.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class AuthenticationManageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private AuthenticationManageActivity target;

  /**
   * viewSource holds rl_area, viewSource1 to viewSource4 hold tv_idcard_front, tv_idcard_reverse,
   * tv_hand_idcard_front and tv_license, and viewSource5 holds btn_submit_company_info; unbind
   * needs these references to remove the listeners.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  private View viewSource4;

  private View viewSource5;

  @UiThread
  public AuthenticationManageActivity_ViewBinding(AuthenticationManageActivity target) {
    // Uses the decor view, so lookups search the whole window hierarchy; if the layout lacks a
    // required id, the lookup throws and binding fails at that point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationManageActivity_ViewBinding(final AuthenticationManageActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent or the view has another type, so the layout and these fields must stay in step.
    target.et_company_name = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'et_company_name'", EditText.class);
    target.et_company_society_code = Utils.findRequiredViewAsType(source, R.id.et_company_society_code, "field 'et_company_society_code'", EditText.class);
    // Clickable views are first found as a plain View and then cast, so the same reference can be
    // typed into the field, stored, and given a listener; the description string names both field
    // and method for the error message.
    view = Utils.findRequiredView(source, R.id.rl_area, "field 'rl_area' and method 'onViewClicked'");
    target.rl_area = Utils.castView(view, R.id.rl_area, "field 'rl_area'", RelativeLayout.class);
    viewSource = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap reaches onViewClicked once; the handler is shared by all six views and has to switch on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.et_detail_address = Utils.findRequiredViewAsType(source, R.id.et_detail_address, "field 'et_detail_address'", EditText.class);
    target.tv_map_location = Utils.findRequiredViewAsType(source, R.id.tv_map_location, "field 'tv_map_location'", TextView.class);
    // Same pattern for each photo label: the label itself is clickable, while the ImageView and
    // TextView bound after it (iv_picture1 and tv_picture1, and so on) get fields only, no
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_idcard_front, "field 'tv_idcard_front' and method 'onViewClicked'");
    target.tv_idcard_front = Utils.castView(view, R.id.tv_idcard_front, "field 'tv_idcard_front'", TextView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_picture1 = Utils.findRequiredViewAsType(source, R.id.iv_picture1, "field 'iv_picture1'", ImageView.class);
    target.tv_picture1 = Utils.findRequiredViewAsType(source, R.id.tv_picture1, "field 'tv_picture1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_idcard_reverse, "field 'tv_idcard_reverse' and method 'onViewClicked'");
    target.tv_idcard_reverse = Utils.castView(view, R.id.tv_idcard_reverse, "field 'tv_idcard_reverse'", TextView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_picture2 = Utils.findRequiredViewAsType(source, R.id.iv_picture2, "field 'iv_picture2'", ImageView.class);
    target.tv_picture2 = Utils.findRequiredViewAsType(source, R.id.tv_picture2, "field 'tv_picture2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_hand_idcard_front, "field 'tv_hand_idcard_front' and method 'onViewClicked'");
    target.tv_hand_idcard_front = Utils.castView(view, R.id.tv_hand_idcard_front, "field 'tv_hand_idcard_front'", TextView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_picture3 = Utils.findRequiredViewAsType(source, R.id.iv_picture3, "field 'iv_picture3'", ImageView.class);
    target.tv_picture3 = Utils.findRequiredViewAsType(source, R.id.tv_picture3, "field 'tv_picture3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_license, "field 'tv_license' and method 'onViewClicked'");
    target.tv_license = Utils.castView(view, R.id.tv_license, "field 'tv_license'", TextView.class);
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_picture4 = Utils.findRequiredViewAsType(source, R.id.iv_picture4, "field 'iv_picture4'", ImageView.class);
    target.tv_picture4 = Utils.findRequiredViewAsType(source, R.id.tv_picture4, "field 'tv_picture4'", TextView.class);
    // The submit button also routes to onViewClicked; the activity tells it apart from the other
    // five only by its id.
    view = Utils.findRequiredView(source, R.id.btn_submit_company_info, "field 'btn_submit_company_info' and method 'onViewClicked'");
    target.btn_submit_company_info = Utils.castView(view, R.id.btn_submit_company_info, "field 'btn_submit_company_info'", Button.class);
    viewSource5 = view;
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
    // Reads target into a local before nulling the field, so a second call reaches the exception
    // instead of clearing fields twice.
    AuthenticationManageActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears every bound field so the activity holds no views once unbind returns.
    target.et_company_name = null;
    target.et_company_society_code = null;
    target.rl_area = null;
    target.tv_area = null;
    target.et_detail_address = null;
    target.tv_map_location = null;
    target.tv_idcard_front = null;
    target.iv_picture1 = null;
    target.tv_picture1 = null;
    target.tv_idcard_reverse = null;
    target.iv_picture2 = null;
    target.tv_picture2 = null;
    target.tv_hand_idcard_front = null;
    target.iv_picture3 = null;
    target.tv_picture3 = null;
    target.tv_license = null;
    target.iv_picture4 = null;
    target.tv_picture4 = null;
    target.btn_submit_company_info = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity reachable.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
  }
}
