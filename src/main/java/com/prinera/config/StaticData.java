/*
 * Supplies a fixed list of three application languages (Turkish, English, Russian), each with an
 * id, a name in its own language and a code. The constructor ignores its Context.
 */
package com.prinera.config;

import android.content.Context;

import com.prinera.entity.Language;

import java.util.ArrayList;

public class StaticData {
	public StaticData(Context context)
	{
		
	}
	public ArrayList<Language> getApplicationLanguages()
	{
		// Builds a new list on each call, so callers may change it without affecting later calls.
		ArrayList<Language> arrayContent = new ArrayList<Language>();
		Language lItem = new Language();
		lItem.LanguageId = 1;
		lItem.LanguageText = "Türkçe";
		lItem.LanguageCode = "tr";
		arrayContent.add(lItem);
		
		Language lItem1 = new Language();
		lItem1.LanguageId = 2;
		lItem1.LanguageText = "English";
		lItem1.LanguageCode = "en";
		arrayContent.add(lItem1);
		
		Language lItem2 = new Language();
		// Ids do not match list positions: Russian sits at index 2 but has id 5.
		lItem2.LanguageId = 5;
		lItem2.LanguageText = "Русский";
		lItem2.LanguageCode = "ru";
		arrayContent.add(lItem2);
		
		return arrayContent;
	}
	
}
