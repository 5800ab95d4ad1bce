package com.cyvonia.swt.widgets.grid.util;

public class ColTitleTransformer {

	/**
	 * Return the correct name of the column title.
	 * @param col Start from 1
	 * @return
	 */
	public static String getColTitleString(int col){
		// Column 0 and negative columns give "", which getColTitleIndex maps back to 0.
		if(col<=0)
			return "";
		
		// Ten digits are enough, since any positive int has at most 7 base-26 digits.
		int base[] = new int[10];
		int index = 0;
		
		// transform the number from decimal to 26 system
		int number = col, reminder;
	    
	    // These are plain base-26 digits, least significant first. Titles have no zero digit, so
	    // zeros are fixed up below.
	    while(number != 0){
	    	reminder = number % 26;
	    	number = number / 26;
	    	base[index] = reminder;
	    	index++;
	    }
	    
	    StringBuffer sb = new StringBuffer();
	    for(int i=0; i<index; i++){
	    	// A zero digit becomes 'Z' by borrowing 1 from the higher digits. Zeros passed over
	    	// become 25. Example: 52 gives digits [0,2], which become 'Z' and then 'A', so the
	    	// result is "AZ". A highest digit left at 0 is dropped: 676 gives "YZ".
	    	if(base[i] == 0){
	    		// the highest position
	    		if(i == index -1)
	    			break;
	    		sb.insert(0, 'Z');
	    		// move the carry bit one by one
	    		int k = i;
	    		while(k<index && base[k]==0){
	    			base[k] = 25;
	    			k++;
	    		}
	    		base[k]--;
	    	}else{
	    		sb.insert(0, (char)((int)'A' + base[i]-1));
	    	}
	    }
	    
	    return sb.toString();
	}
	
	/**
	 * 
	 * Return the index of a column.
	 * Return the index starting from 1.
	 * @param name
	 * @return
	 */
	public static int getColTitleIndex(String name){
		int value = 0;
		int number = 1;
	    // Letters count 1-26 and other characters count 0. Example: "AZ" gives 1*26 + 26 = 52, and
	    // "XFD" gives 16384.
	    for(int i=name.length()-1; i>=0; i--){
	    	value += number * getCharValue(name.charAt(i));
	    	number = number * 26;
	    }
	    
	    return value;
	}
	
	/**
	 * Transform the character 'A' - 'Z' and 'a' - 'z' 
	 * to the number 1 - 26.
	 * @param c
	 * @return
	 */
	private static int getCharValue(char c){
		int value = 0;
		if(c>='A' && c<='Z'){
			value = (int)c - (int)'A' + 1;			
		}else if(c>='a' && c<='z'){
			value = (int)c - (int)'a' + 1;
		}
		return value;
	}
	
	public static void main(String[] args) {
		String name;
		int value;
		
		name = getColTitleString(-1);
		System.out.println(name);
		value = getColTitleIndex(name);
		System.out.println(value);
		
		System.out.println("---------------------------------");
		name = getColTitleString(1);
		System.out.println(name);
		value = getColTitleIndex(name);
		System.out.println(value);
		
		System.out.println("---------------------------------");
		name = getColTitleString(27);
		System.out.println(name);
		value = getColTitleIndex(name);
		System.out.println(value);
		
		System.out.println("---------------------------------");
		name = getColTitleString(53);
		System.out.println(name);
		value = getColTitleIndex(name);
		System.out.println(value);
		
		System.out.println("---------------------------------");
		name = getColTitleString(1000);
		System.out.println(name);
		value = getColTitleIndex(name);
		System.out.println(value);
		
		System.out.println("---------------------------------");
		value = getColTitleIndex("XFD");
		System.out.println(value);
	}
}
