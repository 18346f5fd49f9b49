/*
 * Holds one network participant's profile: names, badge, contact data, location, social-network
 * levels and profile links, language and salutation, each as a public field with a getter and
 * setter. The item-level accessors (title, id, link, version, next action) override those of the
 * participant base type. Instances sort by first name alone through compareTo. It walks both names
 * to their first differing char and ranks that char by a fixed character order rather than by raw
 * char value, so an accented capital sits next to its plain letter.
 */
package com.prinera.entity;

/**
 * Fields are public, so code may set them directly and skip the setters. The setters do no
 * checking, and ordering ignores every field but FirstName.
 */
public class NetworkParticipantItem extends ParticipantItemBase implements Comparable<NetworkParticipantItem>{
    public String Title;
    public int ItemId;
    public String Link;
    public int Version;
    public NextActionEnum NextAction;
    public String FirstName;
    public String LastName;
    public int EventId = 0;
    public String BadgeId;
    public String Badge;
    public String Position;
    public String Company;
    public String Email;
    public String MobilePhone;
    public int CreateEuk;
    public int Euk;
    public String ImagePath;
    public String Country;
    public int CountryId = 0;
    public String City;
    public int CityId;
    public int GenderId = 0;
    public String About;
    public String OfficeNumber;
    public int RegistryId = 0;
    public int FacebookLevel = 0;
    public int GooglePlusLevel = 0;
    public int LinkedinLevel = 0;
    public String ParticipantType;
    public int ParticipantTypeId = 0;
    /**
     * From here down the String fields start as empty strings, while earlier ones such as
     * FirstName and Email start as null, so code reading the earlier ones has to allow for null.
     */
    public String PreferredLanguage = "";
    public int PreferredLanguageId = 0;
    public String LinkedinPublicProfile = "";
    public String FacebookPublicProfile = "";
    public String GooglePlusPublicProfile = "";
    public String TestData = "";
    public String Gender = "";
    public String RegistryKey = "";
    public String Salutation = "";
    public String ShortBadgeId = "";

    public int SalutationId = 0;

    /**
     * Calls made through the base type dispatch here, so they read and write this class's Title
     * field.
     */
    @Override
    public String getTitle() {
        return Title;
    }

    @Override
    public void setTitle(String title) {
        Title = title;
    }

    @Override
    public int getItemId() {
        return ItemId;
    }

    @Override
    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    @Override
    public String getLink() {
        return Link;
    }

    @Override
    public void setLink(String link) {
        Link = link;
    }

    @Override
    public int getVersion() {
        return Version;
    }

    @Override
    public void setVersion(int version) {
        Version = version;
    }

    @Override
    public NextActionEnum getNextAction() {
        return NextAction;
    }

    @Override
    public void setNextAction(NextActionEnum nextAction) {
        NextAction = nextAction;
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
        Position = position;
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

    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public String getOfficeNumber() {
        return OfficeNumber;
    }

    public void setOfficeNumber(String officeNumber) {
        OfficeNumber = officeNumber;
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

    public String getPreferredLanguage() {
        return PreferredLanguage;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        PreferredLanguage = preferredLanguage;
    }

    public int getPreferredLanguageId() {
        return PreferredLanguageId;
    }

    public void setPreferredLanguageId(int preferredLanguageId) {
        PreferredLanguageId = preferredLanguageId;
    }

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

    public String getTestData() {
        return TestData;
    }

    public void setTestData(String testData) {
        TestData = testData;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getRegistryKey() {return RegistryKey;}

    public void setRegistryKey(String registryKey) { RegistryKey = registryKey;}

    public String getSalutation() {return Salutation;}

    public void setSalutation(String salutation) {Salutation = salutation;}

    public String getShortBadgeId() {return ShortBadgeId;}

    public void setShortBadgeId(String shortBadgeId) {ShortBadgeId = shortBadgeId;}

    public int getSalutationId() {return SalutationId;}

    public void setSalutationId(int salutationId) {SalutationId = salutationId;}


    @Override
    public int compareTo(NetworkParticipantItem another) {
        // Only first names are compared, so two participants with equal first names return 0
        // whatever their other fields hold. A null argument fails on the next line with a
        // NullPointerException.
        String name1 = FirstName;
        String name2 = another.FirstName;
        // A null first name sorts before any other name.
        if (name1 == null || name2 == null) {
            // Two nulls compare equal; a null on this side returns -1, and a null on the other
            // side returns 1.
            return name1 == name2 ? 0 : (name1 == null ? -1 : 1);
        }
        // Chars are compared only up to the shorter name's length, so charAt below never runs past
        // either string.
        int sharedLength = Math.min(name1.length(), name2.length());
        final String ALPHABET = "0123456789AaBbCcÇçDdEeFfGgĞğHhIıİiJjKkLlMmNnOoÖöPpQqRrSsŞşTtUuÜüVvWwXxYyZz";

        // Find index of first difference between lhs and rhs
        int i = 0;
        // After the loop, i is the first position where the names differ, or sharedLength if they
        // agree across the whole shared part.
        for (; i < sharedLength && name1.charAt(i) == name2.charAt(i); i++) {
            // There is no body for this loop
        }

        // This also covers identical names. A prefix sorts first, so "Ann" comes before "Anna".
        if (i == sharedLength) {
            // Here the result is the length difference, not just -1 or 1: "Al" against "Alexander"
            // gives 2 - 9 = -7, and equal names give 0.
            return name1.length() - name2.length(); // One word is prefix for the other; the shorter comes first
        } else {
            // A char not in ALPHABET, such as a space or a hyphen, gets index -1 and so ranks
            // before every listed char; two such chars are ordered by char value. The result is
            // only ever -1 or 1.
            int index1 = ALPHABET.indexOf(name1.charAt(i));
            // Example: "ali" against "Ali" differs at position 0. 'a' has index 11 and 'A' has 10,
            // so "Ali" sorts first and this call returns 1.
            int index2 = ALPHABET.indexOf(name2.charAt(i));
            // Since each listed char appears once and the chars at i differ, the two indexes can
            // only be equal when both are -1.
            if (index1 != index2) {
                return index1 < index2 ? -1 : 1;
            }
            // Reached only for two unlisted chars. For example, a space (32) against a hyphen (45)
            // puts the space first.
            return name1.charAt(i) < name2.charAt(i) ? -1 : 1;
        }
    }
}
