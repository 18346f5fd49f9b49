/*
 * Names one constant per participant field, matching the field names of NetworkParticipantItem,
 * plus ListRowId, which has no field of that name there. The order differs from the field order
 * (ImagePath follows Title), and ordinal() follows this order, so inserting or moving a constant
 * changes later ordinals.
 */
package com.prinera.entity;

public enum ParticipantItemFieldEnum {
    ListRowId,
    ItemId,
    Link,
    Title,
    ImagePath,
    Version,
    NextAction,
    FirstName,
    LastName,
    EventId,
    BadgeId,
    Badge,
    Position,
    Company,
    Email,
    MobilePhone,
    CreateEuk,
    Euk,
    Country,
    CountryId,
    City,
    CityId,
    GenderId,
    About,
    OfficeNumber,
    RegistryId,
    TestData,
    FacebookLevel,
    GooglePlusLevel,
    LinkedinLevel,
    ParticipantType,
    ParticipantTypeId,
    LinkedinPublicProfile,
    FacebookPublicProfile,
    GooglePlusPublicProfile,
    Gender,
    PreferredLanguage,
    PreferredLanguageId,
    RegistryKey,
    Salutation,
    SalutationId,
    ShortBadgeId;

}
