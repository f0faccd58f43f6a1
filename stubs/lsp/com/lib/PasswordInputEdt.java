// Stand-in for lsp.com.lib PasswordInputEdt: a six-digit password box that reports when the sixth digit is typed.
package lsp.com.lib;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number password capped at six; after any edit leaving exactly six characters, a set listener
 * gets the text.
 */
public class PasswordInputEdt extends EditText {
    private onInputOverListener onInputOverListener;

    public PasswordInputEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6 && onInputOverListener != null) {
                    onInputOverListener.onInputOver(s.toString());
                }
            }
        });
    }

    public void setOnInputOverListener(onInputOverListener onInputOverListener) {
        this.onInputOverListener = onInputOverListener;
    }

    public interface onInputOverListener {
        void onInputOver(String text);
    }
}
