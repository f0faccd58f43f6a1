/*
 * Binds each WorkPoint record to one list row through BaseQuickAdapter's convert callback.
 */
package ralretec.dailiban.my.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.my.bean.WorkPoint;

/**
 * Work point rows: remark, time and points.
 */
public class PointListAdapter extends BaseQuickAdapter<WorkPoint, BaseViewHolder> {
    public PointListAdapter(int layoutResId, @Nullable List<WorkPoint> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkPoint item) {
        helper.setText(R.id.tv_remark, item.getRemark());
        helper.setText(R.id.tv_time, item.getCreated_at());
        // integral is a String, so the CharSequence setText overload is used and the value is
        // never taken as a resource id.
        helper.setText(R.id.tv_point, item.getIntegral());
    }
}
