package com.prinera.entity;

/**
 * Language entry
 */
public class Language {

    /**
     * Field which holds ID
     */
	public int 		LanguageId;
	
	/**
     * Field which holds Flag Icon
     */
	public String 	FlagIcon;
	
	/**
     * Field which holds Language Text
     */
	public String 	LanguageText;
	
	/**
     * Field which holds Language Code
     */
	public String 	LanguageCode;
	
	/**
     * Field which holds Setting 
     */
	public boolean     SettingStatus;
	
	/**
	 * Constructor for Language 
	 */
	public Language() {
		// All fields keep their defaults: 0, null and false.
		super();
	}
	
	/**
	 * Constructor for Language 
	 * @param LanguageId Language Id
	 * @param _FlagIcon Flag Icon 
	 * @param _LanguageText Language Text
	 * @param _LanguageCode Language Code
	 * @param _SettingStatus Setting Status
	 */
	public Language(int LanguageId, String _FlagIcon, String _LanguageText, String _LanguageCode, boolean _SettingStatus) {
		super();
		
		this.LanguageId 	= LanguageId;
		this.FlagIcon 		= _FlagIcon;
		this.LanguageText 	= _LanguageText;
		this.LanguageCode 	= _LanguageCode;
		this.SettingStatus	= _SettingStatus ;
		
	}
	
	/**
	 * Getter for language text
	 */
	@Override
	public String toString() {
		// Anything that renders this object through toString shows LanguageText. It is null when
		// the no-argument constructor was used.
		return LanguageText; 
	}
}
