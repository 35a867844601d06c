package com.sollavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollavia.general.GeneralUtils;

public class DynamicTextView extends TextView{
	
	// reference display widths in pixels used to scale the text size
    private static final float MAX_NORMAL_WIDTH = 720;
    private static final float MIN_NORMAL_WIDTH = 400;
	
	public DynamicTextView(Context context){
		super(context);
	}
	
	public DynamicTextView(Context context, AttributeSet attr){
		super(context, attr);
		
		String textSize =
				attr.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
		
		// strip the unit suffix from the xml value, falling back to 12
		if(textSize != null && textSize != ""){
			textSize = textSize.replace("sp", "").replace("dp", "").replace("dip", "").replace("px", "");
		}else {
			textSize = "12";
		}
		// Units other than sp, dp, dip or px stay in the string and make parseFloat throw.
		float size = Float.parseFloat(textSize);
		this.setTextSize(size);
		
	}
	
	@Override
	public void setTextSize(float size){
		float displayWidth = GeneralUtils.getDisplayWidthPixels();
		float coeff = displayWidth / MAX_NORMAL_WIDTH;
		
		// on very narrow displays scale against the smaller reference width
		coeff = coeff < 0.5  ? displayWidth / MIN_NORMAL_WIDTH :  coeff;
		
		float textSize = size*coeff;
		// Only shrinks text: at 360px wide coeff is 0.5, so 12 becomes 6; at 720px or wider the
		// size is kept.
		float newSize = coeff < 1 ? textSize :  size;
		
		super.setTextSize(newSize);
	}

}
