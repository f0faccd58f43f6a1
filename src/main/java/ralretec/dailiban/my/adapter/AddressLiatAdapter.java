/*
 * Fills each address-list row from an Address: contact name, phone, address text and a "default"
 * tag shown by status. The row's edit link opens AddAddressActivity to edit that entry. The holder
 * caches the name and edit views, and the other fields are set through the helper by view id.
 */
package ralretec.dailiban.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralretec.dailiban.R;
import ralretec.dailiban.common.Util;
import ralretec.dailiban.my.bean.Address;
import ralretec.dailiban.my.ui.myInfo.address.AddAddressActivity;

public class AddressLiatAdapter extends BaseQuickAdapter<Address, AddressLiatAdapter.AddressHolder> {
    Context context;

    /**
     * The context both starts the edit screen and supplies the title string; layoutResId is the
     * row layout.
     */
    public AddressLiatAdapter(Context context, int layoutResId, @Nullable List<Address> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(AddressHolder helper, final Address item) {
        helper.tv_name.setText(item.getLinkman());
        helper.setText(R.id.tv_phone, item.getMobile());
        // Status 0 hides the default tag and 1 shows it. Any other value leaves the tag as the
        // recycled row last had it.
        int status = item.getIs_defalut();
        switch (status) {
            case 0:
                helper.setVisible(R.id.tv_status, false);
                break;
            case 1:
                helper.setVisible(R.id.tv_status, true);
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_address, item.getAddress());
        // The listener is reset on every bind so that it captures this row's item rather than a
        // recycled one.
        helper.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rapid second tap is dropped, so one tap opens only one edit screen.
                if (!Util.isFastDoubleClick()){
                    Bundle bundle = new Bundle();
                    // The item travels as a Serializable under "item", inside a bundle under
                    // "bundle", along with an edit title.
                    bundle.putSerializable("item", item);
                    Intent addIntent = new Intent(context, AddAddressActivity.class);
                    addIntent.putExtra("title", context.getResources().getString(R.string.edit_consignee_address));
                    addIntent.putExtra("bundle", bundle);
                    context.startActivity(addIntent);
                }
            }
        });
    }

    class AddressHolder extends BaseViewHolder {
        TextView tv_name, tv_edit;

        public AddressHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_edit = view.findViewById(R.id.tv_edit);
        }
    }
}
