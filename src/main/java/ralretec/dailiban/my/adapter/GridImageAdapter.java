/*
 * Drives a picture grid of up to selectMax (9) images. While there are fewer than 9, one extra
 * trailing cell of TYPE_CAMERA shows an add button that fires OnAddPicClickListener. Other cells
 * load their image URL with Glide, offer a delete button and forward taps to
 * MyOnItemClickListener. The list field is the same list object handed to the base adapter, so
 * deletions change the adapter's data directly, and item count and view types are both derived
 * from its size.
 */
package ralretec.dailiban.my.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.my.bean.ImageBean;

public class GridImageAdapter extends BaseQuickAdapter<ImageBean, GridImageAdapter.MyImageHolder> {
    private int selectMax = 9;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    List<ImageBean> list = new ArrayList<>();

    protected MyOnItemClickListener mItemClickListener;
    private OnAddPicClickListener mOnAddPicClickListener;

    public GridImageAdapter(int layoutResId, @Nullable List<ImageBean> data) {
        super(layoutResId, data);
        // Assigns the reference, not a copy, so list and the base adapter's data are one object.
        list = data;
    }

    @Override
    protected void convert(final MyImageHolder helper, ImageBean item) {
        // The cell type comes from its layout position; TYPE_CAMERA marks the trailing add cell.
        if (getItemViewType(helper.getLayoutPosition()) == TYPE_CAMERA) {
            helper.mImg.setImageResource(R.mipmap.photo_btn_add);
            helper.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-picture listener must be set before the add cell is tapped, since it
                    // is called without a null check.
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            helper.ll_del.setVisibility(View.INVISIBLE);
        } else {
            helper.ll_del.setVisibility(View.VISIBLE);
            helper.ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time, because earlier
                    // deletions shift the later cells.
                    int index = helper.getAdapterPosition();
                    // 这里有时会返回-1造成数据下标越界
                    if (index != RecyclerView.NO_POSITION) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        // With nine images there was no add cell; it comes back at the end.
                        if (list.size() == selectMax - 1) {
                            notifyItemInserted(list.size());
                        }
                        // Rebinds every cell from the removed index onward so their positions and
                        // types are recomputed.
                        notifyItemRangeChanged(index, list.size());
                    }
                }
            });
            // The image is center-cropped onto a color placeholder while it loads, and
            // DiskCacheStrategy.ALL caches it on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(helper.itemView.getContext())
                    .load(item.getUrl())
                    .apply(options)
                    .into(helper.mImg);
            // The item-click listener is attached only if it was already set when the row was
            // bound.
            if (mItemClickListener != null) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getLayoutPosition();
                        mItemClickListener.onItemClick(position, v);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 images give 4 cells (the last is add) and 9 images give exactly 9 cells
        // with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position list.size() counts as the add cell, so with 9 images no position matches.
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    /**
     * 创建ViewHolder
     */
    class MyImageHolder extends BaseViewHolder {

        ImageView mImg;
        LinearLayout ll_del;

        public MyImageHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.iv_piv);
            ll_del = view.findViewById(R.id.ll_del);
        }
    }

    /**
     * 最后一个位置显示添加按钮
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        // For example, with 3 images, position 3 is the add cell and positions 0 to 2 are
        // pictures.
        return position == size;
    }

    /**
     * 点击添加图片跳转
     */
    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Sets the listener that the add cell calls on tap.
     */
    public void setOnAddItemClickListener(OnAddPicClickListener li) {
        mOnAddPicClickListener = li;
    }

    public interface MyOnItemClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyOnItemClickListener li) {
        this.mItemClickListener = li;
    }

}
