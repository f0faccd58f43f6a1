/*
 * Wires a FindBackPwdActivity's fields to views found under a root view and routes clicks on the
 * next button and on the get-code text to the activity's one onViewClicked method, which tells
 * them apart by view id. The constructor looks up each view by id and casts it to the field's
 * type. It also keeps the two clickable views here, so unbind can detach their listeners after the
 * activity's fields are cleared. unbind runs at most once per binding, and a second call throws.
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

import ralretec.dailiban.R;

public class FindBackPwdActivity_ViewBinding implements Unbinder {
    private FindBackPwdActivity target;

    private View btnNextView;
    private View tvGetCodeView;

    /**
     * Binds against the activity's window decor view, so each id is searched for in the whole
     * window content; the activity's content view must already be set.
     */
    @UiThread
    public FindBackPwdActivity_ViewBinding(FindBackPwdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindBackPwdActivity_ViewBinding(final FindBackPwdActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the quoted field when the id is absent
        // under source or the view is not of the requested class, so a layout that drops one of
        // these ids fails here at creation.
        target.rl_phone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
        target.rl_code = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rl_code'", RelativeLayout.class);
        target.rl_pwd = Utils.findRequiredViewAsType(source, R.id.rl_pwd, "field 'rl_pwd'", RelativeLayout.class);
        target.rl_again_pwd = Utils.findRequiredViewAsType(source, R.id.rl_again_pwd, "field 'rl_again_pwd'", RelativeLayout.class);
        target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
        target.tv_one = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tv_one'", TextView.class);
        target.tv_one_text = Utils.findRequiredViewAsType(source, R.id.tv_one_text, "field 'tv_one_text'", TextView.class);
        target.tv_two = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tv_two'", TextView.class);
        target.tv_two_text = Utils.findRequiredViewAsType(source, R.id.tv_two_text, "field 'tv_two_text'", TextView.class);
        target.et_phone_num = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'et_phone_num'", EditText.class);
        target.et_code_number = Utils.findRequiredViewAsType(source, R.id.et_code_number, "field 'et_code_number'", EditText.class);
        // The view is stored in btnNextView as well as cast into the field, because unbind nulls
        // the field but still has to remove the listener from this same view.
        View view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
        target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
        btnNextView = view;
        // The debouncing listener ignores further clicks until the previous one has been handled,
        // so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'onViewClicked'");
        target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
        tvGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.et_pwd_num = Utils.findRequiredViewAsType(source, R.id.et_pwd_num, "field 'et_pwd_num'", EditText.class);
        // tv_again_pwd_num is looked up as an EditText, so the activity field must accept that
        // type.
        target.tv_again_pwd_num = Utils.findRequiredViewAsType(source, R.id.tv_again_pwd_num, "field 'tv_again_pwd_num'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindBackPwdActivity target = this.target;
        // Clearing target first makes a second unbind fail fast instead of touching an activity it
        // no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_phone = null;
        target.rl_code = null;
        target.rl_pwd = null;
        target.rl_again_pwd = null;
        target.tv_comment = null;
        target.tv_one = null;
        target.tv_one_text = null;
        target.tv_two = null;
        target.tv_two_text = null;
        target.et_phone_num = null;
        target.et_code_number = null;
        target.btn_next = null;
        target.tv_get_code = null;
        target.et_pwd_num = null;
        target.tv_again_pwd_num = null;

        // Removing the listeners stops the views from holding the anonymous handlers, which
        // reference the activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        tvGetCodeView.setOnClickListener(null);
        tvGetCodeView = null;
    }
}
