/*
 * Holds one process-wide object for state that screens share. This covers flags they set and read
 * to coordinate (message refresh, settings changed, location and GPS allowed), a list of
 * DefaultLocationItem entries, a list of distinct strings, a perimeter distance, an item id, a
 * class reference, and two Universal Image Loader option presets. getInstance creates the object
 * on its first call, and the private constructor sets every default. Lists are handed out by
 * reference, so changes a caller makes are seen by all other callers.
 */
package com.prinera.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prinera.core.R;
import com.prinera.entity.DefaultLocationItem;

import java.util.ArrayList;

public class Singleton {
	/**
	 * Stays null until the first getInstance call creates the object.
	 */
	private static Singleton mInstance= null;
	private float perimeterDistance;
	private ArrayList<DefaultLocationItem> ListItemsMapList = null;
	private int singleExhibitorItemId;
	private boolean messageActivityRefreshRequired;
	private ArrayList<String> updatedList = null;
	private boolean islocationServiceAllowed ;
	private boolean isSettingChanged;
	private boolean isGPSServiceAllowed;
	private DisplayImageOptions defaultImageOptions;
	private DisplayImageOptions roundedImageOptions;
	private Class<?> mainClass;
	
	private Singleton(){
		messageActivityRefreshRequired = false;
		isSettingChanged = false;
		defaultImageOptions = null;
		roundedImageOptions = null;
		ListItemsMapList = new ArrayList<DefaultLocationItem>();
		setUpdatedList(new ArrayList<String>());
		singleExhibitorItemId = 0;
		perimeterDistance = 0;
		islocationServiceAllowed = false;
		// GPS starts allowed while the location service starts not allowed, so the two flags begin
		// with opposite values.
		setGPSServiceAllowed(true);
		// The same placeholder shows for an empty URI, a failure and while loading. Nothing is
		// cached in memory or on disk, so each display loads again. RGB_565 uses 2 bytes per pixel
		// instead of 4, so a 100x100 image takes 20,000 bytes rather than 40,000. EXIF orientation
		// is honoured.
		setDefaultImageOptions(new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_marka_logo)
		.showImageOnFail(R.drawable.default_marka_logo)
		.showImageOnLoading(R.drawable.default_marka_logo)
		.resetViewBeforeLoading(true)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build());
		// These settings match the default preset except for the member thumbnail placeholder.
		setRoundedImageOptions(new DisplayImageOptions.Builder()
	    // set default image
		.showImageForEmptyUri(R.drawable.default_member_thumbnail)
		.showImageOnFail(R.drawable.default_member_thumbnail)
		.showImageOnLoading(R.drawable.default_member_thumbnail)
		.resetViewBeforeLoading(true)
		.cacheInMemory(false)
		.cacheOnDisk(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build());
	}
	
	public float getPerimeterDistance()
	{
		return perimeterDistance;
	}
	public void setPerimeterDistance(float perimeterDistance)
	{
		this.perimeterDistance = perimeterDistance;
	}
	
	public static Singleton getInstance(){
		// Only the first call builds the object; later calls return that same instance.
		if (mInstance==null){
			mInstance= new Singleton();
		}
		return mInstance;
	}
	public boolean isMessageActivityRefreshRequired()
	{
		return this.messageActivityRefreshRequired;
	}
	public void setMessageActivityRefreshRequired(boolean isRequired)
	{
		this.messageActivityRefreshRequired = isRequired;
	}
	
	public ArrayList<DefaultLocationItem> getListItemsMapList()
	{
		
		// Returns the live list, not a copy, so edits made through it change the shared state.
		return this.ListItemsMapList;
	}
	public void addListItemsMapList(Object value)
	{
		// The cast throws ClassCastException for any other type, while a null value is added as
		// null.
		this.ListItemsMapList.add((DefaultLocationItem)value);
	}
	/**
	 * Clears first, then casts and adds each element. Elements of another type are skipped.
	 */
	public void setDefaultLocationItemListItemsMapList(ArrayList<Object> list)
	{
		this.ListItemsMapList.clear();
		// The passed list itself is not kept; its matching elements are copied into the existing
		// list, so references already obtained from getListItemsMapList see the new content. Null
		// elements fail instanceof and are skipped.
		for (Object item : list) {
			if (item instanceof DefaultLocationItem)
			this.ListItemsMapList.add((DefaultLocationItem)item);
		}
	}
	
	public void setSingleExhibitorItemId(int id)
	{
		this.singleExhibitorItemId = id;
	}
	public int getSingleExhibitorItemId()
	{
	  return this.singleExhibitorItemId;
	}
	public boolean isSettingChanged()
	{
		return this.isSettingChanged;
	}
	public void setSettingChanged(boolean value)
	{
		this.isSettingChanged = value;
	}
	public boolean isGPSServiceAllowed() {
		return isGPSServiceAllowed;
	}
	public void setGPSServiceAllowed(boolean isGPSServiceAllowed) {
		this.isGPSServiceAllowed = isGPSServiceAllowed;
	}
	/**
	 * Returns the preset built in the constructor unless setDefaultImageOptions replaced it.
	 */
	public DisplayImageOptions getDefaultImegeOptions()
	{
		return this.defaultImageOptions;
	}
	public void setDefaultImageOptions(DisplayImageOptions defaultImageOptions) {
		this.defaultImageOptions = defaultImageOptions;
	}
	

	public ArrayList<String> getUpdatedList() {
		return updatedList;
	}
	public void addUpdatedList(String value) {
		// contains compares with equals in a linear scan, so adding "a" twice keeps one entry.
		// This throws NullPointerException if setUpdatedList was given null.
		if(this.updatedList.contains(value) == false)
			this.updatedList.add(value);
	}
	public void setUpdatedList(ArrayList<String> updatedList) {
		// Stores the given list itself, so the caller's later changes show here, and duplicates
		// already in it are not removed.
		this.updatedList = updatedList;
	}
	public boolean isLocationServiceAllowed() {
		return islocationServiceAllowed;
	}
	public void setLocationSeviceAllowed(boolean islocationServiceAllowed) {
		this.islocationServiceAllowed = islocationServiceAllowed;
	}
	public DisplayImageOptions getRoundedImageOptions() {
		return roundedImageOptions;
	}
	public void setRoundedImageOptions(DisplayImageOptions roundedImageOptions) {
		this.roundedImageOptions = roundedImageOptions;
	}
	public Class<?> getMainClass() {
		// Null until setMainClass is called, because the constructor does not set it.
		return mainClass;
	}
	public void setMainClass(Class<?> mainClass) {
		this.mainClass = mainClass;
	}

	
}
