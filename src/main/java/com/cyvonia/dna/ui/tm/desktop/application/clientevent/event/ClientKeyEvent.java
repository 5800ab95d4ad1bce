/*
 * Key event for client scripts. It translates SWT key codes into the numeric codes the scripts use
 * and passes doit straight through to the SWT event.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.event;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

public class ClientKeyEvent extends ClientEvent {

	private KeyEvent event;
	public ClientKeyEvent(KeyEvent event) {
		super(event);
		this.event = event;
	}
	
	public int getKeyCode(){
		int keyCode = event.keyCode;
		// Enter, Backspace, Esc, space and digits 48 to 57 pass unchanged. Lowercase letters lose
		// 32, so 'a' (97) becomes 65.
		if(keyCode==SWT.CR||keyCode==SWT.BS||keyCode==SWT.ESC||keyCode==32||(keyCode>=48&&keyCode<=57)){
			return keyCode;
		}else if(keyCode>=97&&keyCode<=122){
			//小写字母
			return keyCode - 32;
		}
		//以下为功能键及数字小键盘
		else if(keyCode>SWT.KEYCODE_BIT){
			// With the key-code bit removed, only the offset is compared. For example, offset 10
			// gives 112, offset 21 gives 123 and keypad offset 48 gives 96.
			keyCode = keyCode - SWT.KEYCODE_BIT;
			if(keyCode==1){
				//上
				return 38;
			}else if(keyCode==2){
				//下
				return 40;
			}else if(keyCode==3){
				//左
				return 37;
			}else if(keyCode==4){
				//右
				return 39;
			}else if(keyCode==5){
				//PageUP
				return 33;
			}else if(keyCode==6){
				//PageDwn
				return 34;
			}else if(keyCode==7){
				//Home
				return 36;
			}else if(keyCode==8){
				//End
				return 35;
			}else if(keyCode>=10&&keyCode<=21){
				//F1-F12
				return keyCode + 102;
			}else if(keyCode==82){
				//CapsLock
				return 20;
			}else if(keyCode>=48&&keyCode<=57){
				//数字键区
				return keyCode + 48;
			}else if(keyCode>=42&&keyCode<=47){
				//*+-.-/
				return keyCode+64;
			}else{
				// Unlisted special keys are returned with the key-code bit already removed.
				return keyCode;
			}
		}
		//以下为普通键盘
		else if(keyCode==SWT.DEL){
			//Delete
			return 46;
		}else if(keyCode==SWT.SHIFT){
			//Shift
			return 16;
		}else if(keyCode==SWT.CTRL){
			//Control
			return 17;
		}else if(keyCode==SWT.ALT){
			//Alt
			return 18;
		}else if(keyCode==45){
			//-,
			return 109;
		}else if(keyCode==59){
			//;,
			return 186;
		}else if(keyCode==61){
			//=,
			return 187;
		}else if(keyCode==44){
			//,,
			return 188;
		}else if(keyCode==46){
			//.,
			return 190;
		}else if(keyCode==47){
			///,
			return 191;
		}else if(keyCode==96){
			//`,
			return 192;
		}else if(keyCode==91){
			//[,
			return 219;
		}else if(keyCode==92){
			//\,
			return 220;
		}else if(keyCode==93){
			//],
			return 221;
		}else if(keyCode==39){
			//',
			return 222;
		}else{
			// Any other plain key code is returned unchanged.
			return keyCode;
		}
	}
	
	public boolean isDoit(){
		return event.doit;
	}
	
	/**
	 * Writing SWT's doit lets a script cancel the key, which the base class cannot do.
	 */
	public void setDoit(boolean doit){
		event.doit = doit;
	}
}
