/*
 * Binds SetPwdSucceedActivity's count label and finish button from a root view and routes
 * finish-button clicks to the activity's onViewClicked. The button view is also kept here, so
 * unbind can detach its listener after nulling the activity's fields. unbind may run once, and a
 * second call throws.
 */
package ralretec.dailiban.my.ui.myInfo.pwdManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ralretec.dailiban.R;

public class SetPwdSucceedActivity_ViewBinding implements Unbinder {
    private SetPwdSucceedActivity target;

    private View btnFinishView;

    @UiThread
    public SetPwdSucceedActivity_ViewBinding(SetPwdSucceedActivity target) {
        // The decor view is the search root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetPwdSucceedActivity_ViewBinding(final SetPwdSucceedActivity target, View source) {
        this.target = target;

        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        // Lookup and cast throw with the quoted description when btn_finish is missing or is not a
        // Button.
        View view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'onViewClicked'");
        target.btn_finish = Utils.castView(view, R.id.btn_finish, "field 'btn_finish'", Button.class);
        btnFinishView = view;
        // Debouncing ignores a quick second tap, so a fast double tap reaches onViewClicked once.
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
        SetPwdSucceedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_count = null;
        target.btn_finish = null;

        // The listener is removed through the stored view because the activity's btn_finish field
        // has just been nulled.
        btnFinishView.setOnClickListener(null);
        btnFinishView = null;
    }
}
