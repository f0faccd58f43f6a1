/*
 * Lists income records, one row per InCome, showing its remark as the title, its settled time and
 * its money with the "元" suffix. The holder caches the row's text views by id when it is created.
 */
package ralretec.dailiban.my.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.my.bean.InCome;

public class inComeRecordAdapter extends BaseQuickAdapter<InCome, inComeRecordAdapter.InComeHolder> {
    public inComeRecordAdapter(int layoutResId, @Nullable List<InCome> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(InComeHolder helper, InCome item) {
        helper.tv_title.setText(item.getRemark());
        helper.tv_time.setText(item.getSettled_time());
        // The money value is concatenated with "元", so 12.50 shows as "12.50元".
        helper.tv_money.setText(item.getMoney() + "元");
    }

    class InComeHolder extends BaseViewHolder {
        /**
         * Holds every text view of the income row, looked up once per row view.
         */
        TextView tv_title, tv_time, tv_order_no, tv_money, tv_integral;

        public InComeHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_order_no = view.findViewById(R.id.tv_order_no);
            tv_money = view.findViewById(R.id.tv_money);
            tv_integral = view.findViewById(R.id.tv_integral);
        }
    }

}
