/*
 * Builds one input row from an inflated layout and fills it from a SessionState: the voucher
 * becomes the title and the username the hint. The pay message appears as a tip only when the
 * phone is occupied. The caller's TextWatcher is attached to the field. The clear icon starts
 * hidden, and the verify button is hidden but still exposed through a getter.
 */
package com.fentenix.openid.channel.ipay.view;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.ipay.model.SessionState;
import com.fentenix.ui.resource.ResourceLookup;

public class InputFieldView extends LinearLayout {
    /**
     * editText and clearButton are package-private so that ClearInputListener can reach them
     * directly.
     */
    EditText editText;
    ImageView clearButton;
    private Context context;
    private static final String TAG = InputFieldView.class.getSimpleName();

    private LinearLayout tipLayout;
    private TextView tipView;
    private Button verifyButton;
    private TextView titleView;

    public InputFieldView( Context context,
            SessionState sessionState, TextWatcher watcher) {
        super(context);
        this.context = context;
        // The row fills its parent in both directions.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below search them.
        inflater.inflate(ResourceLookup.getLayoutId(context, "ipay_openid_common_input_layout"), this);
        editText = (EditText) findViewById(ResourceLookup.getId(this.context, "cardNumberEditText"));
        titleView=(TextView) findViewById(ResourceLookup.getId(this.context, "tv_master_title"));
        titleView.setText(sessionState.getVoucher());//输入框标题
        editText.setHint(sessionState.getUsername());//输入框提示

        clearButton = (ImageView) findViewById(ResourceLookup.getId(this.context, "clear"));
        clearButton.setVisibility(View.INVISIBLE);

        verifyButton=(Button)findViewById(ResourceLookup.getId(this.context, "button_verify_code"));
        verifyButton.setVisibility(View.GONE);

        
        tipLayout=(LinearLayout)findViewById(ResourceLookup.getId(this.context, "tip_layout"));
        if(sessionState.isPhoneOccupied()){
            tipLayout.setVisibility(LinearLayout.VISIBLE);
            // tipView is looked up only in this branch, so it stays null when the phone is not
            // occupied.
            tipView=(TextView)findViewById(ResourceLookup.getId(this.context, "tv_tip_value"));
            tipView.setHint(sessionState.getPayMessage());
        }else{
            tipLayout.setVisibility(LinearLayout.GONE);
        }
        clearButton.setOnClickListener(new ClearInputListener(this));
        editText.addTextChangedListener(watcher);
    }


    public EditText getEditTextInput() {
        return editText;
    }
    public ImageView getImageViewClear() {
        return clearButton;
    }
    public Button getVerifyButton() {
        return verifyButton;
    }
}
