/*
 * Binds Baidu map search results (PoiInfo) to list rows. Each row shows the place name, an address
 * line that is hidden when empty, and an icon that appears only on the row whose layout position
 * equals showPosition. The caller sets showPosition, and rows reflect the new value the next time
 * they are bound.
 */
package ralretec.dailiban.home.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralretec.dailiban.R;

public class SearchLocationAdapter extends BaseQuickAdapter<PoiInfo, SearchLocationAdapter.SearchLocationHolder> {

    /**
     * -1 matches no row because layout positions start at 0, so no icon shows until a position is
     * set.
     */
    int showPosition = -1;


    public SearchLocationAdapter(int layoutResId, @Nullable List<PoiInfo> data) {
        super(layoutResId, data);
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public int getShowPosition() {
        return showPosition;
    }

    @Override
    protected void convert(SearchLocationHolder helper, PoiInfo item) {

        String address = item.address;

        String name = item.getName();
        helper.tv_name.setText(name);
        helper.tv_address_detail.setText(address);
        // GONE removes an empty address line from the layout, whereas the icon below uses
        // INVISIBLE and keeps its space.
        if (TextUtils.isEmpty(address)) {
            helper.tv_address_detail.setVisibility(View.GONE);
        } else {
            helper.tv_address_detail.setVisibility(View.VISIBLE);
        }
        // For example, with showPosition 2 only the row bound at layout position 2 shows the icon,
        // and every other row hides it.
        if (showPosition == helper.getLayoutPosition()) {
            helper.iv_icon.setVisibility(View.VISIBLE);
        } else {
            helper.iv_icon.setVisibility(View.INVISIBLE);
        }
    }

    class SearchLocationHolder extends BaseViewHolder {
        TextView tv_name,tv_address_detail;
        ImageView iv_icon;

        public SearchLocationHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_address_detail = view.findViewById(R.id.tv_address_detail);
            iv_icon = view.findViewById(R.id.iv_icon);
        }
    }

}
