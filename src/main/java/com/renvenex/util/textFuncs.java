package com.renvenex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class textFuncs {


	/**
	 *
	 *  Shortens text to maxLength characters, appending "..." when it was cut
	 *
	 *
	 *  @param text Text to shorten
	 *  @param maxLength Maximum number of characters kept
	 *
	 *  @return The shortened text
	 *
	 */

	public String truncateText(String text, int maxLength)
	{

		// The result can be up to maxLength + 3 characters long, for example "abcdef" with
		// maxLength 4 gives "abcd...".
		if (text.length() > maxLength) {
			return(text.substring(0, maxLength) + "...");
		}
		else {
			return(text);
		}

	}

	/**
	 * Maps the words "one" to "ten", in any letter case, to 1 to 10; any other input gives 0.
	 */
	public Integer textStringtoInt(String textStr){

		Integer newInt = 0;

		if (textStr.toLowerCase().equals("one")){
			newInt = 1;
		} else if( textStr.toLowerCase().equals("two")){
			newInt = 2;
		} else if( textStr.toLowerCase().equals("three")){
			newInt = 3;
		} else if( textStr.toLowerCase().equals("four")){
			newInt = 4;
		} else if( textStr.toLowerCase().equals("five")){
			newInt = 5;
		} else if( textStr.toLowerCase().equals("six")){
			newInt = 6;
		} else if( textStr.toLowerCase().equals("seven")){
			newInt = 7;
		} else if( textStr.toLowerCase().equals("eight")){
			newInt = 8;
		} else if( textStr.toLowerCase().equals("nine")){
			newInt = 9;
		} else if( textStr.toLowerCase().equals("ten")){
			newInt = 10;
		}

		return newInt;
	}

	public String getPluralOrNonPluralFromCount(String nonPlural, String plural, Integer count){

		String rv = "";

		// Zero and negative counts also take the singular form.
		if(count <= 1){
			rv = nonPlural;
		}else{
			rv = plural;
		}
		return rv;
	}

	public boolean hasText(String needle, String hayStack){

		// The needle is a regular expression, not literal text; a match anywhere in hayStack is
		// enough.
		Pattern body = Pattern.compile(needle);

		Matcher bodyFound = body.matcher(hayStack);

		return bodyFound.find();

	}

	public String unEscapeHTML(String text){

		// Entity references such as "&amp;" or "&#39;" are removed, not turned back into
		// characters.
		String cleanTxt = text.replaceAll("&#?[A-z0-9]+;", "");

		return cleanTxt;
	}




}
