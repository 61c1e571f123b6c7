/*
 * Shows coupon records as rows with the deduction amount, a threshold-and-amount title and a
 * validity range, all styled by one adapter-wide type. Type 0 makes the left block and the use
 * button selected, blue and enabled; any other value makes them grey and disabled. The type is
 * read only while binding, so after setType, rows already on screen keep their old style until
 * they are rebound.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.bean.CouponDetailsBean;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * 0 means usable. 1 and every other value get the same disabled look.
     */
    private int type;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    private ArrayList<CouponDetailsBean.DataBean.RecordsBean>data;
    public CouponAdapter(Context context, ArrayList<CouponDetailsBean.DataBean.RecordsBean>data){
        this.data=data;
        this.context=context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params
        // without adding it to the parent; RecyclerView attaches it later itself.
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coupon_list,viewGroup,false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final MViewHolder mHolder= (MViewHolder) viewHolder;
        // Appending "" turns the amount into a String, so setText shows it as text.
        mHolder.money.setText(data.get(i).getJian()+"");
        // For man 100 and jian 20 the title reads "满100减20".
        mHolder.right_title.setText("满"+data.get(i).getMan()+"减"+data.get(i).getJian());
        mHolder.right_time.setText(data.get(i).getStartTime()+" - "+data.get(i).getEndTime());
        // Both the selected and enabled flags are written on every bind, so a recycled row never
        // keeps the previous coupon's state.
        if (type==0){
            mHolder.left_layout.setSelected(true);
            mHolder.useCoupon.setSelected(true);
            mHolder.useCoupon.setTextColor(Color.parseColor("#5C98FF"));
            mHolder.useCoupon.setEnabled(true);
        }else if (type==1){
            mHolder.left_layout.setSelected(false);
            mHolder.useCoupon.setSelected(false);
            mHolder.useCoupon.setTextColor(Color.parseColor("#999999"));
            mHolder.useCoupon.setEnabled(false);
        }else {
            mHolder.left_layout.setSelected(false);
            mHolder.useCoupon.setSelected(false);
            mHolder.useCoupon.setTextColor(Color.parseColor("#999999"));
            mHolder.useCoupon.setEnabled(false);
        }
        // The tap only logs. On disabled rows (any type but 0) a touch does not reach this
        // listener, because the button is disabled.
        mHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("优惠券使用");
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Finds the row's views once when the holder is created, so onBindViewHolder only fills them
     * in.
     */
    public class MViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView line,left_code,money,right_title,right_time,useCoupon;
        private RelativeLayout left_layout;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            line=(TextView) itemView.findViewById(R.id.line);
            left_code=(TextView) itemView.findViewById(R.id.left_code);
            money=(TextView) itemView.findViewById(R.id.money);
            left_layout=(RelativeLayout) itemView.findViewById(R.id.left_layout);
            line=(TextView) itemView.findViewById(R.id.line);
            right_title=(TextView) itemView.findViewById(R.id.right_title);
            right_time=(TextView) itemView.findViewById(R.id.right_time);
            useCoupon=(TextView) itemView.findViewById(R.id.useCoupon);
        }
    }
}
