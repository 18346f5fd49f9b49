/*
 * Converts JSON text into the app's entity objects with Jackson, with one public method per target
 * shape, and each method builds its own parser and ObjectMapper on every call, so no mapper state
 * is shared between calls. Every method returns null for a null or empty string, and prints the
 * stack trace of any JsonParseException or IOException instead of throwing it. The result after a
 * failure differs by method: those that pre-assign an empty list or a new instance before
 * readValue return that, and the others return null. Most methods ignore unknown JSON properties,
 * and three bind through registered custom deserializers.
 */
package com.prinera.utility;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DefaultItem;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.EventItem;
import com.prinera.entity.EventSectionItem;
import com.prinera.entity.ExhibitorItem;
import com.prinera.entity.ImageGalleryItem;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.entity.NewsItem;
import com.prinera.entity.OnsideItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds no fields, so one instance can be shared freely and every method works on its argument
 * alone.
 */
public class ParseOperations {
	
	/**
	 * Reads a top-level JSON array into a list; FAIL_ON_UNKNOWN_PROPERTIES stays at Jackson's
	 * default (on), so any element carrying a field DefaultLocationItem cannot map makes readValue
	 * throw, and the empty list set just before is returned.
	 */
	public ArrayList<DefaultLocationItem> parseDefaultLocationList(String json){
		ArrayList<DefaultLocationItem> defaultLocationItemList = null;
		
		try {
			// Null and "" skip parsing and keep the null result; a whitespace-only string passes
			// this check and then fails in readValue because there is no content to map.
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			// Assigned before reading so a failure returns an empty list rather than null, e.g.
			// "[{" prints a trace and yields an empty list while "" yields null.
			defaultLocationItemList = new ArrayList<>();
			// The anonymous TypeReference keeps the element type at runtime; a plain
			// ArrayList.class would leave Jackson filling the list with maps instead of
			// DefaultLocationItem objects.
			defaultLocationItemList = mapper.readValue(parser, 
					new TypeReference<ArrayList<DefaultLocationItem>>(){});
			}
		} catch (JsonParseException e) {
			// JsonParseException extends IOException, so it has to be caught first; both branches
			// only print and fall through to the return.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return defaultLocationItemList;
	}
	
	/**
	 * Unlike parseExhibitorItemObject, no module is registered here, so elements go through
	 * Jackson's default bean binding rather than ExhibitorItemDeserializer.
	 */
	public ArrayList<ExhibitorItem> parseExhibitorItemList(String json){
		ArrayList<ExhibitorItem> exhibitorItemList = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			// With this off, JSON fields ExhibitorItem has no property for are skipped instead of
			// aborting the whole list.
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			exhibitorItemList = new ArrayList<>();
			exhibitorItemList = mapper.readValue(parser, 
					new TypeReference<ArrayList<ExhibitorItem>>(){});
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return exhibitorItemList;
	}
	
	/**
	 * Binds the array type itself, not the element type, to DatabaseProxtItemDeserializer, so that
	 * deserializer is handed the whole array and builds it; nothing is pre-assigned, so any
	 * failure returns null.
	 */
	public DatabaseProxyItem[] parseList(String jsonString) {
	    DatabaseProxyItem[] listObject = null;
	    
	    try {
	    	if(jsonString != null && !jsonString.equals("")){
	    	JsonParser parser = new MappingJsonFactory().createParser(jsonString);
	    	ObjectMapper mapper = new ObjectMapper();
	    	
	    	mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	    	
	    	SimpleModule module = new SimpleModule();
	    	module.addDeserializer(DatabaseProxyItem[].class, new DatabaseProxtItemDeserializer());
	    	
	    	// Must come before readValue, otherwise the default array binding is used instead of
	    	// the registered deserializer.
	    	mapper.registerModule(module);
	    	
	    	listObject = mapper.readValue(parser, DatabaseProxyItem[].class);
	    	
	    	}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	    return listObject;
	}
	
	/**
	 * Binds a JSON array straight to an array; with nothing pre-assigned, bad input returns null,
	 * whereas the list-returning methods return an empty list.
	 */
	public NetworkParticipantItem[] parseNetworkList(String json){
		NetworkParticipantItem[] networkParticipantItemList = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			SimpleModule module = new SimpleModule();
			mapper.registerModule(module);
			networkParticipantItemList = mapper.readValue(parser, 
					NetworkParticipantItem[].class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return networkParticipantItemList;
	}
	
	/**
	 * Because a fresh DatabaseProxyItem is assigned before readValue, malformed input returns that
	 * default-constructed item, not null; the JSON literal null overwrites it with null.
	 */
	public DatabaseProxyItem parseObject(String json){
		DatabaseProxyItem mediaItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			mediaItem = new DatabaseProxyItem();
			mediaItem = mapper.readValue(parser, 
					DatabaseProxyItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mediaItem;
	}
	
	/**
	 * Same failure rule as parseObject, but unlike parseDefaultLocationList this method tolerates
	 * unknown fields.
	 */
	public DefaultLocationItem parseDefaultLocationItemObject(String json){
		DefaultLocationItem defaultLocationItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			defaultLocationItem = new DefaultLocationItem();
			defaultLocationItem = mapper.readValue(parser, 
					DefaultLocationItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return defaultLocationItem;
	}
	
	/**
	 * The result is set only when readValue returns, so malformed input gives null rather than an
	 * empty ExhibitorItem.
	 */
	public ExhibitorItem parseExhibitorItemObject(String json){
		ExhibitorItem exhibitorItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			SimpleModule module = new SimpleModule();
			module.addDeserializer(ExhibitorItem.class, new ExhibitorItemDeserializer());
			mapper.registerModule(module);
			exhibitorItem = mapper.readValue(parser, 
					ExhibitorItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return exhibitorItem;
	}
	
	/**
	 * E.g. "[]" gives an empty list and "[{" prints a trace and also gives an empty list, so a
	 * caller cannot tell the two apart from the result.
	 */
	public ArrayList<DefaultItem> parseDefaultList(String json){
		ArrayList<DefaultItem> defaultItemList = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			
			defaultItemList = new ArrayList<>();
			defaultItemList = mapper.readValue(parser, 
					new TypeReference<ArrayList<DefaultItem>>(){});
			}	
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return defaultItemList;
	}
	
	public DefaultItem parseItemObject(String json){
		DefaultItem defaultItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			defaultItem = new DefaultItem();
			defaultItem = mapper.readValue(parser, 
					DefaultItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return defaultItem;
	}
	
	public ImageGalleryItem parseImageGalleryItemObject(String json){
		ImageGalleryItem imageGalleryItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			imageGalleryItem = new ImageGalleryItem();
			imageGalleryItem = mapper.readValue(parser, 
					ImageGalleryItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return imageGalleryItem;
	}
	
	public EventItem parseEventItemObject(String json){
		EventItem eventItem = null;
		
		try {
			if(json != null && !json.equals("")){
			// The parser comes from a plain JsonFactory here, but binding is driven by the
			// mapper's own settings, so results match the MappingJsonFactory variants.
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			eventItem = new EventItem();
			eventItem = mapper.readValue(parser, 
					EventItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return eventItem;
	}
	
	/**
	 * EventSectionItemDeserializer replaces bean binding for the root object, and a failure
	 * returns null because nothing is pre-assigned.
	 */
	public EventSectionItem parseEventSectionItemObject(String json){
		EventSectionItem eventSectionItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new MappingJsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			SimpleModule module = new SimpleModule();
			module.addDeserializer(EventSectionItem.class, new EventSectionItemDeserializer());
			mapper.registerModule(module);
			eventSectionItem = mapper.readValue(parser, 
					EventSectionItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return eventSectionItem;
	}
	
	public NewsItem parseNewsItemObject(String json){
		NewsItem newsItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			newsItem = new NewsItem();
			newsItem = mapper.readValue(parser, 
					NewsItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return newsItem;
	}
	
	public NetworkParticipantItem parseNetworkItemObject(String json){
		NetworkParticipantItem networkParticipantItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			networkParticipantItem = new NetworkParticipantItem();
			networkParticipantItem = mapper.readValue(parser, 
					NetworkParticipantItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return networkParticipantItem;
	}
	
	/**
	 * Runs the same steps as parseNetworkItemObject; both return an empty NetworkParticipantItem
	 * when parsing fails.
	 */
	public NetworkParticipantItem parseMedlineERCallResult(String json){
		NetworkParticipantItem networkParticipantItem = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			networkParticipantItem = new NetworkParticipantItem();
			networkParticipantItem = mapper.readValue(parser, 
					NetworkParticipantItem.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return networkParticipantItem;
	}
	
	/**
	 * Like parseDefaultLocationList, this keeps failing on unknown properties, so one unexpected
	 * field in any element discards the whole array and returns the empty list.
	 */
	public ArrayList<OnsideItem> parseOnsideItemList(String json){
		ArrayList<OnsideItem> onsideItemList = null;
		
		try {
			if(json != null && !json.equals("")){
			JsonParser parser = new JsonFactory().createParser(json);
			ObjectMapper mapper = new ObjectMapper();
			
			onsideItemList = new ArrayList<>();

			onsideItemList = mapper.readValue(parser,
					new TypeReference<ArrayList<OnsideItem>>(){});
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return onsideItemList;
	}
}
