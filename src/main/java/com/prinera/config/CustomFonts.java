/*
 * Loads seventeen Roboto and Roboto Condensed typefaces from the app's asset folder when an
 * instance is built, and hands them out through plain getters. The constructor stores the Context
 * and calls setFonts right away, so every field is filled or left null before any getter can run.
 * Nothing is loaded lazily or again later. Each instance reads its own copies from the assets.
 */
package com.prinera.config;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class CustomFonts {
	/**
	 *  Roboto
	 */
	 Typeface Roboto_Black;
	 Typeface Roboto_BlackItalic;
	 Typeface Roboto_Bold;
	 Typeface Roboto_Italic;
	 Typeface Roboto_Light;
	 Typeface Roboto_LightItalic;
	 Typeface Roboto_Medium;
	 Typeface Roboto_MediumItalic;
	 Typeface Roboto_Regular;
	 Typeface Roboto_Thin;
	 Typeface Roboto_ThinItalic;
	 /**
	  *  RobotoCondensed
	  */
	 Typeface RobotoCondensed_Bold;
	 Typeface RobotoCondensed_BoldItalic;
	 Typeface RobotoCondensed_Italic;
	 Typeface RobotoCondensed_Light;
	 Typeface RobotoCondensed_LightItalic;
	 Typeface RobotoCondensed_Regular;
	 
	 /**
	  * Used only by setFonts to reach the assets. A null Context makes the first getAssets call
	  * throw, which setFonts catches, so every font stays null.
	  */
	 Context context;
	 
	 public CustomFonts(Context c)
	 {
		 this.context = c;
		 // Must run after the context is assigned, because setFonts reads assets through that
		 // field.
		 setFonts();
	 }
	 private void setFonts()
	 {
		 // One try wraps all seventeen loads, so the first failure stops the rest in listing
		 // order. For example, if Roboto-Bold.ttf is missing, Black and BlackItalic load, but Bold
		 // and every later field stay null.
		 try{
			 Roboto_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
			 Roboto_BlackItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BlackItalic.ttf");
			 Roboto_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
			 Roboto_Italic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
			 Roboto_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
			 Roboto_LightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
			 Roboto_Medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
			 Roboto_MediumItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-MediumItalic.ttf");
			 Roboto_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
			 Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
			 Roboto_ThinItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-ThinItalic.ttf");
			 
			 // The condensed set loads only after all eleven Roboto faces, so any Roboto failure
			 // also leaves these six null.
			 RobotoCondensed_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
			 RobotoCondensed_BoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-BoldItalic.ttf");
			 RobotoCondensed_Italic = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Italic.ttf");
			 RobotoCondensed_Light = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
			 RobotoCondensed_LightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-LightItalic.ttf");
			 RobotoCondensed_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
			 
		 }
		 catch(Exception ex)
		 {
			 // The message is prefixed with an empty string, so a null message is logged as the
			 // text "null".
			 Log.e("CustomFonts.setFonts Exception",""+ex.getMessage());
		 }
	 }
	 /**
	  * Each getter returns its field as it is, which is null if loading failed at or before that
	  * font, so callers should check before applying it.
	  */
	 public Typeface getRoboto_Black()
	 {
		 return this.Roboto_Black;
	 }
	 public Typeface getRoboto_BlackItalic()
	 {
		 return this.Roboto_BlackItalic;
	 }
	 public Typeface getRoboto_Bold()
	 {
		 return this.Roboto_Bold;
	 }
	 public Typeface getRoboto_Italic()
	 {
		 return this.Roboto_Italic;
	 }
	 public Typeface getRoboto_Light()
	 {
		 return this.Roboto_Light;
	 }
	 public Typeface getRoboto_LightItalic()
	 {
		 return this.Roboto_LightItalic;
	 }
	 public Typeface getRoboto_Medium()
	 {
		 return this.Roboto_Medium;
	 }
	 public Typeface getRoboto_MediumItalic()
	 {
		 return Roboto_MediumItalic;
	 }
	 public Typeface getRoboto_Regular()
	 {
		 return Roboto_Regular;
	 }
	 public Typeface getRoboto_Thin()
	 {
		 return Roboto_Thin;
	 }
	 public Typeface getRoboto_ThinItalic()
	 {
		 return Roboto_ThinItalic;
	 }
	 public Typeface getRobotoCondensed_Bold()
	 {
		 return RobotoCondensed_Bold;
	 }
	 public Typeface getRobotoCondensed_BoldItalic()
	 {
		 return RobotoCondensed_BoldItalic;
	 }
	 public Typeface getRobotoCondensed_Italic()
	 {
		 return RobotoCondensed_Italic;
	 }
	 
	 public Typeface getRobotoCondensed_Light()
	 {
		 return RobotoCondensed_Light;
	 }
	 public Typeface getRobotoCondensed_LightItalic()
	 {
		 return RobotoCondensed_LightItalic;
	 }
	 public Typeface getRobotoCondensed_Regular()
	 {
		 return RobotoCondensed_Regular;
	 }
	 
}
