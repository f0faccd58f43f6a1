/*
 * Binds each MyShape invitation record to one list row through BaseQuickAdapter, which calls
 * convert for each shown item with a recycled view holder.
 */
package ralretec.dailiban.my.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.my.bean.MyShape;

/**
 * Invitation record rows: name, phone, time and status.
 */
public class MyShapeRecordListAdapter extends BaseQuickAdapter<MyShape, BaseViewHolder> {
    /**
     * The layout must contain tv_name, tv_phone, tv_time and tv_status, the ids convert writes to.
     */
    public MyShapeRecordListAdapter(int layoutResId, @Nullable List<MyShape> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShape item) {
        helper.setText(R.id.tv_name, item.getUser_name());
        helper.setText(R.id.tv_phone, item.getMobile());
        helper.setText(R.id.tv_time, item.getCreated_at());
        // The same labels as the status filter on MyShapeRecordActivity.
        String status = "";
        // Any status other than 1, 2 or 3 leaves the label empty; the label is set every time,
        // which clears text left by a recycled row.
        switch (item.getStatus()) {
            case 1:
                status = "已注册";
                break;
            case 2:
                status = "已认证";
                break;
            case 3:
                status = "已成为代理";
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_status, status);
    }
}
