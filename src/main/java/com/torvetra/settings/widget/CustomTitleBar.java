/*
 * Renders a title bar from a shared layout with a back button, a title and an optional right-hand
 * icon, configured from XML attributes. Each constructor funnels into initView, which inflates the
 * children and then applies any styled attributes. Callers attach one click listener that serves
 * both the back button and the right icon.
 */
package com.torvetra.settings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.settings.R;

public class CustomTitleBar extends RelativeLayout{
    private ImageButton mImageButton;
    private TextView mTv_title;
    private ImageView mIv_right;
    public CustomTitleBar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet, defStyle);
    }

    /**
     * The layout is attached directly to this RelativeLayout, so the findViewById lookups below
     * resolve against it. With a null attribute set, the children keep whatever the layout file
     * declares.
     */
    public void initView(Context context, AttributeSet attributeSet, int defStyle){
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar,this,true);
        mImageButton = (ImageButton) findViewById(R.id.system_back);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mIv_right = (ImageView) findViewById(R.id.iv_right);
        if(attributeSet != null){
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTitleBar);
            if(a != null){
                // attribute indices: 0 = title, 1 = show right button, 2 = right icon
                String title = a.getString(0);
                mTv_title.setText(title);
                // The right icon is hidden unless the attribute is explicitly true.
                boolean showRightButton = a.getBoolean(1,false);
                if(showRightButton){
                    mIv_right.setVisibility(VISIBLE);
                }else{
                    mIv_right.setVisibility(GONE);
                }
                // -1 marks a missing attribute, so the icon keeps its layout background unless a
                // resource is given.
                int iconResid = a.getResourceId(2,-1);
                if(iconResid != -1){
                    mIv_right.setBackgroundResource(iconResid);
                }
                // The TypedArray is released only after every attribute has been read.
                a.recycle();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The same listener receives clicks from both the back button and the right icon, so it must
     * tell them apart by view id. A null argument is ignored and leaves any earlier listener in
     * place.
     */
    public void setTitleClickListener(OnClickListener onClickListener){
        if(onClickListener != null){
            mImageButton.setOnClickListener(onClickListener);
            mIv_right.setOnClickListener(onClickListener);
        }
    }
}
