/*
 * Shows one recommended category as an image with its type name and book names, and wires the
 * whole item to ClassifyRecomClickListener. initViews builds the image display options once per
 * view. setData clears the texts and the old click listener before binding a new bean.
 */
package com.tormedex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.ClassifyRecomBeanInfo;
import com.iss.c.b.c_2;
import com.iss.c.b.d_2;

public class ClassifyRecomItemView extends LinearLayout {

    Context context;
    private ImageView imgView;
    private TextView textView1;
    private TextView textView2;
    private View l_layoutView;
    private d_2 imageLoader = d_2.a();
    private c_2 options;

    /**
     * Decoding options that ask for RGB_565 pixels, half the bytes of ARGB_8888, with purgeable
     * and shareable input. A fresh object is returned on each call.
     */
    public BitmapFactory.Options getOptions() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        return options;
    }


    public ClassifyRecomItemView(Activity _c) {
        super(_c);
        this.context = _c;
        LayoutInflater.from(context).inflate(R.layout.item_classify_more,
                this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        options = new c_2.a_2()
                .c(R.drawable.aa_default_icon)
                .d(R.drawable.aa_default_icon).b(R.drawable.aa_default_icon)
                .c(true).a(getOptions()).a(com.iss.c.b.a.d_2.EXACTLY)
                .c();
        imgView = (ImageView) findViewById(R.id.imageview_for_ll1);
        textView1 = (TextView) findViewById(R.id.textview1_for_ll1);
        textView2 = (TextView) findViewById(R.id.textview2_for_ll1);

        l_layoutView = (View) findViewById(R.id.layout_for_ll1);

    }


    public void clearData() {
        textView1.setText("");
        textView2.setText("");
    }

    public void setData(ClassifyRecomBeanInfo.ClassifyRecomItemBean bean) {
        clearData();
        // Removing the listener first leaves a null bean unclickable instead of pointing at a
        // previous bean.
        l_layoutView.setOnClickListener(null);

        if (bean != null) {
            // The image URL, the target view and the options are passed to imageLoader.a; the
            // image is replaced only here and not in clearData.
            imageLoader.a(bean.getShowImg(), imgView, options);

            textView1.setText(bean.getTypeName());
            textView2.setText(bean.getBookNames());

            // The image neither takes focus nor acts as enabled, which leaves the click to
            // l_layoutView.
            imgView.setFocusable(false);
            imgView.setEnabled(false);

            l_layoutView.setOnClickListener(new ClassifyRecomClickListener(this, bean));
        }

    }

}
