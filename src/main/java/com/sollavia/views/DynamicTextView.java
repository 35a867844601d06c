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
		
		// TextView has already read the xml size, in any unit or from a resource, as pixels; it
		// is taken back to scaled points. Without one the size falls back to 12.
		float size;
		if(textSize != null && textSize != ""){
			size = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
		}else {
			size = 12;
		}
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
