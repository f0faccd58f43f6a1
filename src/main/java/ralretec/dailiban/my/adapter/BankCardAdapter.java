/*
 * Shows each BankCard as a single text line, the value of getBankCard, in the row layout given to
 * the constructor; the holder looks up that text view once per row view.
 */
package ralretec.dailiban.my.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.my.bean.BankCard;

public class BankCardAdapter extends BaseQuickAdapter<BankCard, BankCardAdapter.BankCardHolder> {
    public BankCardAdapter(int layoutResId, @Nullable List<BankCard> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BankCardHolder helper, BankCard item) {
        helper.tv_card_info.setText(item.getBankCard());
    }

    /**
     * Caches the card-info TextView so convert does not search the view tree on every bind.
     */
    class BankCardHolder extends BaseViewHolder {
        TextView tv_card_info;

        public BankCardHolder(View view) {
            super(view);
            tv_card_info = view.findViewById(R.id.tv_card_info);
        }
    }
}
