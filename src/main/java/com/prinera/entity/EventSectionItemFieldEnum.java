/*
 * Names the fields of an event section item. The first eleven match DatabaseProxyItemFieldEnum
 * without ListSource. The rest cover caching, location, dates, presenters, place, status and their
 * ids.
 */
package com.prinera.entity;

public enum EventSectionItemFieldEnum {
	
	ListRowId,
	ItemId,
	Link,
	Title,
	ImagePath,
	Version,
	NextAction,
	Latitude,
	Longitude,
	Altitude,
    ItemRowData,
    Cacheable,
    LocationType,
    LocationRequired,
    LocationName,
    StartDate,
    EndDate,
    Description,
    Presenters,
    MaxAttendees,
    Address, 
    City,
    CityId,
    Country,
    CountryId,
    Status,
    SessionType,
    Hall,
    HallId,
    Venue,
    Active,
    EventId,
    VenueId,
    SessionTypeId,
    StatusId
  
	

}
