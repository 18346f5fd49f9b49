/*
 * A person in the network list, with name, badge, job, contact details, place, social profile
 * links and assistant details, and getters and setters for most fields. Its compareTo sorts people
 * by first name one character at a time. Each character is ranked by its index in BaseItem's
 * alphabet rather than by its char code, so the list order follows that alphabet. Section and
 * location state come from NetworkItemBase.
 */
package com.prinera.entity;

public class NetworkItem extends NetworkItemBase implements Comparable<NetworkItem>{
	
	public int Euk;
	public int CreateEuk;
	public String FirstName;
	public String LastName ;
	public int EventId =0;
	public String BadgeId;
	public String Badge;
	public String Position;
	public String Company ;
	public String Email;
	public String MobilePhone;
	public String ImagePath;
	public String Country ;
	public int CountryId =0;
	public String City ;
	public int CityId;
	public String ListSource;
	public boolean ListPermission;
	/**
	 * ItemId, Link, Title, Version and NextAction hide BaseItem's fields of the same names. So
	 * getItemId, getTitle and the other inherited accessors read the inherited copies, not these.
	 */
	public int ItemId;
	public String Link;
	public String Title;
	public int Version;
	public int GenderId = 0;
	public String About;
	public NextActionEnum NextAction;
	public String ParticipantType;
	public String AssistansEmail;
	public String AssistansMobilePhone;
	public String AssistansName;
	public String AssistansOfficePhone;
	public String IdNumber;
	public String OfficeNumber;
	public String Password;
	public int RegistryId =0;
	public int FacebookLevel =0;
	public int GooglePlusLevel =0;
	public int LinkedinLevel =0;
	public int ParticipantTypeId =0;
	/**
	 * The three public profile strings start as empty strings rather than null, and their getters
	 * return that until a value is set.
	 */
	public String LinkedinPublicProfile ="";
	public String FacebookPublicProfile ="";
	public String GooglePlusPublicProfile ="";
	
	public String getLinkedinPublicProfile() {
		return LinkedinPublicProfile;
	}
	public void setLinkedinPublicProfile(String linkedinPublicProfile) {
		LinkedinPublicProfile = linkedinPublicProfile;
	}
	public String getFacebookPublicProfile() {
		return FacebookPublicProfile;
	}
	public void setFacebookPublicProfile(String facebookPublicProfile) {
		FacebookPublicProfile = facebookPublicProfile;
	}
	public String getGooglePlusPublicProfile() {
		return GooglePlusPublicProfile;
	}
	public void setGooglePlusPublicProfile(String googlePlusPublicProfile) {
		GooglePlusPublicProfile = googlePlusPublicProfile;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public int getEventId() {
		return EventId;
	}
	public void setEventId(int eventId) {
		EventId = eventId;
	}
	public String getBadgeId() {
		return BadgeId;
	}
	public void setBadgeId(String badgeId) {
		BadgeId = badgeId;
	}
	public String getBadge() {
		return Badge;
	}
	public void setBadge(String badge) {
		Badge = badge;
	}
	
	public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        this.Position = position;
    }
    
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getMobilePhone() {
        return MobilePhone;
    }
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public int getCreateEuk() {
		return CreateEuk;
	}
	public void setCreateEuk(int createEuk) {
		CreateEuk = createEuk;
	}
	public int getEuk() {
		return Euk;
	}
	public void setEuk(int euk) {
		Euk = euk;
	}
	public String getImagePath() {
		return ImagePath;
	}
	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public int getCountryId() {
		return CountryId;
	}
	public void setCountryId(int countryId) {
		CountryId = countryId;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public int getCityId() {
		return CityId;
	}
	public void setCityId(int cityId) {
		CityId = cityId;
	}
	
	public int getGenderId() {
		return GenderId;
	}
	public void setGenderId(int genderId) {
		GenderId = genderId;
	}
	
	public boolean isListPermission() {
		return ListPermission;
	}
	public void setListPermission(boolean listPermission) {
		ListPermission = listPermission;
	}
	public String getAbout() {
		return About;
	}
	public void setAbout(String about) {
		About = about;
	}
	public String getAssistansEmail() {
		return AssistansEmail;
	}
	public void setAssistansEmail(String assistansEmail) {
		AssistansEmail = assistansEmail;
	}
	public String getAssistansMobilePhone() {
		return AssistansMobilePhone;
	}
	public void setAssistansMobilePhone(String assistansMobilePhone) {
		AssistansMobilePhone = assistansMobilePhone;
	}
	public String getAssistansName() {
		return AssistansName;
	}
	public void setAssistansName(String assistansName) {
		AssistansName = assistansName;
	}
	public String getAssistansOfficePhone() {
		return AssistansOfficePhone;
	}
	public void setAssistansOfficePhone(String assistansOfficePhone) {
		AssistansOfficePhone = assistansOfficePhone;
	}
	public String getIdNumber() {
		return IdNumber;
	}
	public void setIdNumber(String idNumber) {
		IdNumber = idNumber;
	}
	public String getOfficeNumber() {
		return OfficeNumber;
	}
	public void setOfficeNumber(String officeNumber) {
		OfficeNumber = officeNumber;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public int getRegistryId() {
		return RegistryId;
	}
	public void setRegistryId(int registryId) {
		RegistryId = registryId;
	}
	public int getFacebookLevel() {
		return FacebookLevel;
	}
	public void setFacebookLevel(int facebookLevel) {
		FacebookLevel = facebookLevel;
	}
	public int getGooglePlusLevel() {
		return GooglePlusLevel;
	}
	public void setGooglePlusLevel(int googlePlusLevel) {
		GooglePlusLevel = googlePlusLevel;
	}
	public int getLinkedinLevel() {
		return LinkedinLevel;
	}
	public void setLinkedinLevel(int linkedinLevel) {
		LinkedinLevel = linkedinLevel;
	}
	public String getParticipantType() {
		return ParticipantType;
	}
	public void setParticipantType(String participantType) {
		ParticipantType = participantType;
	}
	public int getParticipantTypeId() {
		return ParticipantTypeId;
	}
	public void setParticipantTypeId(int participantTypeId) {
		ParticipantTypeId = participantTypeId;
	}
	/**
	 * Orders by FirstName only. LastName and the other fields play no part, so two items with
	 * equal first names compare as 0.
	 */
	@Override
	public int compareTo(NetworkItem networkItem) {
		
		// Stays 0 for equal names and for two null names; it is set only in the prefix case and
		// the one-null case.
		int x = 0;
		// A null first name sorts before any other name.
		if (this.FirstName!= null && networkItem.FirstName != null) {
			// Scans up to the length of the shorter name for the first index where the two names
			// differ.
			int length = Math.min(this.FirstName.length(), networkItem.FirstName.length());
			int i = 0;
			while (i < length) {
				if (this.FirstName.charAt(i) != networkItem.FirstName.charAt(i)) {
					break;
				}
				i++;
			}
			
			// i reaches length when one name is a prefix of the other, as with Ann and Anna. The
			// shorter name then comes first.
			if (i != length) {
		     
	        // Each char's rank is its index in alphabet, or -1 when it is absent, so a space,
	        // hyphen or any other char outside alphabet ranks before every digit and letter.
	        // Example: bob against Carl compares b (13) with C (14) and returns -1, while plain
	        // char order would put C first.
	        int a = this.alphabet.indexOf(this.FirstName .charAt(i)), b = this.alphabet.indexOf(networkItem.FirstName .charAt(i));
	        // Different ranks decide the order. Equal ranks can only mean both chars are outside
	        // alphabet, since two different chars found in it have different indices, and then
	        // their char codes decide. The result here is -1 or 1, never 0, because the chars
	        // differ.
	        return (a != b ? a < b : this.FirstName .charAt(i) < networkItem.FirstName .charAt(i)) ? -1
	                : 1;
			}
			// Reached when one name is a prefix of the other or the names are equal. Bo against
			// Bob gives 2 - 3 = -1, and equal names give 0. Only the sign carries meaning; the
			// size is the length difference.
			x = this.FirstName.length() - networkItem.FirstName.length();
		} else if (this.FirstName != networkItem.FirstName) {
			// Exactly one name is null here: the both-set case was handled above, and the
			// reference check skips two nulls.
			x = this.FirstName == null ? -1 : 1;
		}
		
		
		return x;
	}

}
