/*
 * Adapter for a row of child avatars in which one position is shown fully opaque and the others
 * faded. Each row loads an image path saved under the child's id, or falls back to a default
 * picture chosen by sex; setCheckedPos moves the highlight and redraws all rows.
 */
package com.prideren.leparent.module.baby;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prideren.leparent.R;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.widget.imageview.CircularImageView;

import java.util.List;

/**
 * 宝宝头像的上部列表
 *
 */

public class BabyTopHeadAdapter extends BaseQuickAdapter<BBaby,BaseViewHolder> {
    private int checkedPos=0;//选中位置
    public BabyTopHeadAdapter( List data) {
        super(R.layout.baby_top_head_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BBaby item) {
        CircularImageView img=holder.getView(R.id.img);
        // With no saved path for this child id, sex 1 gets the boy default and any other value the
        // girl default.
        if(StringUtils.isEmpty(HawkUtils.getString(item.id))){
            img.setImageResource(item.sex==1?R.drawable.ic_head_boy_default:R.drawable.ic_head_girl_default);
        }else{
            // The same sex-based default is used when loading the saved path fails.
            Glide.with(mContext).load(HawkUtils.getString(item.id))
                    .apply(RequestOptions.errorOf(item.sex==1?R.drawable.ic_head_boy_default:R.drawable.ic_head_girl_default))
                    .into(img);
        }
        // Only the row at checkedPos is fully opaque; the rest are drawn at 0.4 alpha.
        if(holder.getLayoutPosition()==checkedPos){
            img.setAlpha(1.0f);
        }else{
            img.setAlpha(0.4f);
        }
    }

    /**
     * Redraws every row, since both the old and new checked rows must change alpha.
     */
    public void setCheckedPos(int checkedPos) {
        this.checkedPos = checkedPos;
        notifyDataSetChanged();
    }
}
