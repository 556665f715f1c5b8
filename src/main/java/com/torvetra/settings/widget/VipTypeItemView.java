/*
 * Displays one membership plan as a selectable card: name, discount, current and original price,
 * description, and an optional picture loaded with Glide. The view is built from a plan bean and a
 * caller-chosen id. Tapping the card marks it activated and reports the id and bean to the
 * registered ItemClickListener. Only the id-and-bean constructor inflates and fills the layout;
 * the two attribute constructors leave every child field null.
 */
package com.torvetra.settings.widget;

import com.bumptech.glide.Glide;
import app.core.VipWareResponseBean;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.PriceFormatter;

public class VipTypeItemView extends LinearLayout implements View.OnClickListener{
    public interface ItemClickListener {
        public void onItemClick(int id, VipWareResponseBean.WareListBean itemBean);
    }

    Context xContext;
    private VipWareResponseBean.WareListBean wareListBean;
    private RelativeLayout item_layout;
    private TextView vipName;
    private TextView originalPriceText;
    private TextView priceText;
    private TextView discountText;
    private TextView explainText;
    public View view;

    private int itemId;
    ItemClickListener itemClickListener;

    ImageView recommendIcon;

    /**
     * The bean and id are stored before init runs, because init reads the bean to fill every text
     * view.
     */
    public VipTypeItemView(Context context, int id,VipWareResponseBean.WareListBean itemBean) {
        super(context);
        xContext = context;
        itemId = id;
        wareListBean = itemBean;
        init(xContext);
    }

    public VipTypeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTypeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context){
        // With a root given, inflate attaches the layout to this view and returns this view, so
        // view refers to the item itself.
        view = LayoutInflater.from(context).inflate(R.layout.vip_type_item,this);
        item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
        vipName = (TextView) view.findViewById(R.id.vip_type_name);
        discountText = (TextView) view.findViewById(R.id.discountText);
        priceText = (TextView) view.findViewById(R.id.price);
        explainText = (TextView) view.findViewById(R.id.explain);
        recommendIcon=(ImageView) view.findViewById(R.id.recommendIcon);
        originalPriceText = (TextView) view.findViewById(R.id.originalPrice);
        item_layout.setOnClickListener(this);
        vipName.setText(wareListBean != null && wareListBean.getName() != null ? wareListBean.getName() : "");
        // A discount of zero or less hides the label. Otherwise the value is multiplied by ten
        // before formatting, so 0.8 is passed on as 8.0.
        if(wareListBean.getDiscount()<=0.0F){
            discountText.setVisibility(GONE);
        }else{
            discountText.setText(getResources().getString(R.string.discount, PriceFormatter.formatDiscount(wareListBean.getDiscount() * 10.0F)));
        }
          priceText.setText(PriceFormatter.formatPrice("￥",wareListBean.getDiscount_price() )); 
        explainText.setText(wareListBean.getDescription() != null ? wareListBean.getDescription() : "");
        // The recommend icon appears only when the bean carries a picture, which Glide loads
        // asynchronously.
        if (wareListBean.getPicture()!=null){
          recommendIcon.setVisibility(View.VISIBLE);
          Glide.with(xContext).load(wareListBean.getPicture()).into(recommendIcon);
        }else{
          recommendIcon.setVisibility(View.GONE);
        }
        originalPriceText.setText(PriceFormatter.formatOriginalPrice("￥",wareListBean.getPrice()));
    }

    public int getItemId(){
        return itemId;
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.item_layout:{
                selectState(true);
                itemClickListener.onItemClick(getItemId(),wareListBean);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Only the activated flag changes here, so any highlight comes from the layout's
     * state-dependent resources. Deselecting other items is left to the caller.
     */
    public void selectState(boolean isChecked){
        item_layout.setActivated(isChecked);
    }

    public void setItemId(int id) {
        this.itemId = id;
    }
    public void setItemClickListener(ItemClickListener clickListener){
            this.itemClickListener = clickListener;
    }
}
