/*
 * Renders one row per child in the child-selection list. Each row shows a name, an avatar and an
 * optional status label, and marks exactly one row position as the selected one. The selected
 * position is held in the adapter. Callers change it through setCheckedPos, which redraws the list
 * and reports whether anything changed.
 */
package com.prideren.leparent.module.map;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prideren.leparent.R;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.widget.imageview.CircularImageView;

import java.util.List;

public class MapTopHeadAdapter extends BaseQuickAdapter<BBaby, BaseViewHolder> {
    /**
     * Defaults to 0, so the first row appears selected before any call to setCheckedPos.
     */
    private int checkedPos = 0;//哪个是选中的
    private PopMenu.OnMenuItemClickListener onMenuItemClickListener;

    public MapTopHeadAdapter(List<BBaby> data) {
        super(R.layout.map_top_head_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BBaby item) {
        CircularImageView titleStudentImg = helper.getView(R.id.title_student_img);
        TextView titleStudentName = helper.getView(R.id.title_student_name);
        TextView titleStudentState = helper.getView(R.id.title_student_state);
        titleStudentName.setText(item.childName);
        // The status label is visible only when the child's isChecked flag is 0, and is removed
        // from layout otherwise.
        boolean showState = item.isChecked == 0;
        titleStudentState.setVisibility(showState ? View.VISIBLE : View.GONE);

        // The avatar source is the string stored in Hawk under the child's id; if loading fails,
        // the boy or girl default image is chosen from the sex field.
        Glide.with(mContext)
                .load(HawkUtils.getString(item.id))
                .apply(RequestOptions.errorOf(item.sex == BBaby.BOY ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default))
                .into(titleStudentImg);

        // Selection is compared to the row's layout position, not to the item, so it follows
        // position if data is reordered; the selected row is opaque with dark text, the others at
        // 40% alpha with grey text.
        boolean isEanble = helper.getLayoutPosition() == checkedPos;
        if (isEanble) {
            titleStudentImg.setAlpha(1.0f);
            titleStudentName.setTextColor(Color.parseColor("#333333"));
        } else {
            titleStudentImg.setAlpha(0.4f);
            titleStudentName.setTextColor(Color.parseColor("#999999"));
        }
    }

    /** 选中哪一个*/
    public boolean setCheckedPos(int pos) {
        // Re-selecting the current row returns false with no redraw; a change redraws the whole
        // list, because both the old and the new selected rows need restyling.
        if(checkedPos == pos) {
            return false;
        } else {
            checkedPos = pos;
            notifyDataSetChanged();
            return true;
        }
    }
}
