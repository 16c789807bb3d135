/*
 * Inflates the warning layout into itself and sets its title and message text, which showWarning
 * in the login view does before making it visible; only the XML constructor exists.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

public class NLoginWarningView extends LinearLayout 
{
    private TextView titleView;
    private TextView messageView;
    
    public NLoginWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.nlogin_warning_view, this, true);
        titleView = (TextView)findViewById(R.id.errorTitle);
        messageView = (TextView)findViewById(R.id.errorMessage);
    }
            
    
    /**
     * Does nothing if the layout lacks the title view; setMessage below guards the same way.
     */
    public final void setTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    
    public final void setMessage(String message) {
        if(messageView != null) {
            messageView.setText(message);
        }
    }

}
