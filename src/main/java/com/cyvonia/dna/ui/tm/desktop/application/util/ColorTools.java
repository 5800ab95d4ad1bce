/*
 * Converts between SWT RGB and HSL, with H in degrees in [0, 360) and S and L on a 0 to 255 scale
 * matching the channels. HSL2RGB builds each channel with RGBFromHue, offsetting the hue by +120,
 * 0 and -120 for red, green and blue.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.HSL;

import org.eclipse.swt.graphics.RGB;

public class ColorTools {
	
	public static HSL RGB2HSL(RGB rgb) {
		if(rgb == null){
			return null;
		}
		
		float H = 0.0f, S = 0.0f, L = 0.0f;
		float min = Math.min(rgb.red, Math.min(rgb.blue, rgb.green));
		float max = Math.max(rgb.red, Math.max(rgb.blue, rgb.green));
		float delMax = max - min;
		float delR;
		float delG;
		float delB;
		
		// For pure red (255, 0, 0), max is 255 and min is 0, so L is 127.5.
		L = (max + min) / 2;
		
		if ( delMax == 0 )
	    {
	        H = 0;
	        S = 0;
	    }
	    else
	    {
	    	// Saturation is scaled to 256; pure red gives 256 * 255 / 255 = 256, which the clamp
	    	// below lowers to 255.
	    	if ( L < 128 ) {
	    		S = 256 * delMax / (max + min);
	    	} else {
	    		S = 256 * delMax / (512 - max - min);
	    	}
	    	
	        // For pure red, delG and delB are both (0 + 180 * 255) / 255 = 180, so H = delB - delG
	        // = 0.
	        delR = ((360 * (max - rgb.red) / 6) + (360 * delMax / 2)) / delMax;
	        delG = ((360 * (max - rgb.green) / 6) + (360 * delMax / 2)) / delMax;
	        delB = ((360 * (max - rgb.blue) / 6) + (360 * delMax / 2)) / delMax;
	 
	        if ( rgb.red == max ) {
	        	H = delB - delG;
	        } else if ( rgb.green == max ) {
	        	H = (360 / 3) + delR - delB;
	        } else if ( rgb.blue == max ) {
	        	H = ((2 * 360) / 3) + delG - delR;
			}
	        
	        // Brings H back into [0, 360) after the offsets above.
	        if (H < 0) {
	        	H += 360;
	        }
	        if (H >= 360) {
	        	H -= 360;
	        }
	        
	        if(L >= 256){
				L = 255;
			}
			
			if(S >= 256){
				S = 255;
			}
	    }
		
		return new HSL(H, S, L);
	}
	
	public static RGB HSL2RGB(HSL hsl){
		if(hsl == null){
			return null;
		}
		
		float r = 0;
		float g = 0;
		float b = 0;
		float H = hsl.getH();
		float S = hsl.getS();
		float L = hsl.getL();
		
		if (S == 0)
	    {
	        r = g = b = L;
	    }
	    else
	    {
	        float q = 0;
	        float p = 0;

	        if ( L < 128 ) {
	            q = (L * (256 + S)) / 256;
	        } else {
	            q = L + S - (L * S) / 256;
	        }
	        
	        if(q > 255 ){
				q = Math.round(q);
			}
			
	        // Caps q at 255 so the channel values derived from it stay within range.
	        if(q > 254 ){
				q = 255;
			}
	        
	        p = 2 * L - q;
	        r = RGBFromHue( p, q, H + 120);
	        g = RGBFromHue( p, q, H);
	        b = RGBFromHue( p, q, H - 120);
	    }
		
		// Each channel is clamped to 0..255 before rounding, as RGB expects values in that range.
		r = r < 0 ? 0 : r;
		r = r > 255 ? 255 : r;
		
		g = g < 0 ? 0 : g;
		g = g > 255 ? 255 : g;
		
		b = b < 0 ? 0 : b;
		b = b > 255 ? 255 : b;
		return new RGB(Math.round(r), Math.round(g), Math.round(b));
	}
	
	/**
	 * Wraps h into [0, 360) once, then ramps from p to q over 0 to 60, holds q up to 180, ramps
	 * back down up to 240, and gives p beyond; with p = 0, q = 255 and h = 30 it returns 127.5.
	 */
	public static float RGBFromHue (float p, float q, float h){
	    if (h < 0) h += 360;
	    if (h >= 360 ) h -= 360;

	    if (h < 60) return p + (q - p) * h / 60;
	    else if (h < 180) return q;
	    else if (h < 240) return p + (q - p) * (240 - h) / 60;
	    else return p;
	}
	
}
