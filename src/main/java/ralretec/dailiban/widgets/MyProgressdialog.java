/*
 * Semi-transparent loading dialog with an optional message. The layout is built in onCreate, so
 * the text passed to the constructor takes effect when the dialog is first shown.
 */
package ralretec.dailiban.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ralretec.dailiban.R;

public class MyProgressdialog extends AlertDialog {

	private View v;
	private Context mContext;
	private TextView tipTextView;
	private String msg;
	public MyProgressdialog(Context mContext, String msg) {
		super(mContext, R.style.loading_dialog);// 此处使用自定义样式
		this.mContext = mContext;
		this.msg = msg;
	}

	/**
	 * Every key press is consumed. Back dismisses the dialog while it is showing, and that is the
	 * only way back closes it, since onCreate calls setCancelable(false).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isShowing()) {
				dismiss();
			}
			break;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCanceledOnTouchOutside(true);
		//背景透明度
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// An alpha of 0.8 makes the whole dialog window 80% opaque.
		lp.alpha = 0.8f;
		dialogWindow.setAttributes(lp);
		setCancelable(false);
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.my_progressdialog, null);

		setContentView(v);
		tipTextView = findViewById(R.id.tipTextView);
		// A null or empty message hides the text view and leaves the rest of the layout.
		if(TextUtils.isEmpty(msg)){
			tipTextView.setVisibility(View.GONE);
		}else {
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(msg);
		}
	}
}
