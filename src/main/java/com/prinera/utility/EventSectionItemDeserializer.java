/*
 * Turns a JSON object into an EventSectionItem for Jackson. It walks the object's top-level field
 * names, reduces each value to a string, and converts that string for the matching
 * EventSectionItemFieldEnum constant. A Presenters value arrives as JSON array text and goes to
 * readAndParseJSON, which builds Presenter objects with org.json. A bad field name or value is
 * logged and skipped, while any other error stops the walk and returns the item as filled so far.
 */
package com.prinera.utility;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.prinera.entity.EventSectionItem;
import com.prinera.entity.EventSectionItemFieldEnum;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.Presenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class EventSectionItemDeserializer extends JsonDeserializer<EventSectionItem>{
    @Override
    public EventSectionItem deserialize(JsonParser jp, DeserializationContext ctx)
            throws IOException, JsonProcessingException{

    	// Created outside the try so a partly filled item can still be returned.
    	EventSectionItem item = new EventSectionItem();
    	try{

    	    JsonNode root = jp.readValueAsTree();
            
    	    // Only top-level names are iterated, but the lookup below searches the whole tree.
    	    Iterator<String> elements = root.fieldNames();
    	    while (elements.hasNext()) {
    	        String element =  elements.next();
    	        // findValues gathers every node with this name at any depth, and the list's text
    	        // is stripped of its brackets. For {"ItemId":5} this gives "[5]" and then "5". A
    	        // nested field of the same name adds further comma-separated entries.
    	        String value=root.findValues(element).toString();
    	        // strip the list brackets and surrounding quotes
    	        value = value.substring(1, value.length()-1);
    	        JsonNode textNode = root.get(element);
    	        // With exactly one textual match, asText yields the unescaped string; otherwise a
    	        // quoted value only loses its outer quote characters.
    	        if(textNode != null && textNode.isTextual() && root.findValues(element).size() == 1){
    	        	value = textNode.asText();
    	        } else if(value.startsWith("\"")){
    	        	value = value.substring(1, value.length()-1);
    	        }
    	        // A JSON null renders as "null" and, like a blank value, is skipped, leaving the
    	        // field at its default.
    	        if(value.equalsIgnoreCase("null")){
    	        	value=null;
    	        }
    	        if(element != null && !element.trim().equalsIgnoreCase("")
    	        		&& value != null && !value.trim().equalsIgnoreCase("")){
    		       	try{
	      	          // valueOf is case-sensitive and throws for names not in the enum; that, like
	      	          // any parse error in the cases, lands in the catch below and only this field
	      	          // is skipped.
	      	          EventSectionItemFieldEnum TAG = EventSectionItemFieldEnum.valueOf(element.trim());
	        		  switch(TAG){
	        		      	// ListRowId and ItemRowData are only logged, never stored.
	        		      	case ListRowId : Log.w("TAG : ", element+" : "+value);break;
	        		      	case ItemId: item.ItemId=Integer.parseInt(value);break;
	        		      	case Link: item.Link=value;break;
	        		      	case Title: item.Title=value;break;
	        		      	case ImagePath: item.ImagePath=value;break;
	        		      	case Version: item.Version=Integer.parseInt(value);break;
	        		      	// The number is used as an ordinal, e.g. "1" selects the second
	        		      	// constant; an index outside the enum throws and is logged.
	        		      	case NextAction: item.NextAction=NextActionEnum.values()[Integer.parseInt(value)];break;
	        		      	case Latitude: item.Latitude=Double.parseDouble(value);break;
	        		      	case Longitude: item.Longitude=Double.parseDouble(value);break;
	        		      	case Altitude: item.Altitude=Double.parseDouble(value);break;
	        		      	case ItemRowData:Log.w("TAG : ", element+" : "+value);break;
	        		      	case Cacheable:item.Cacheable=Boolean.parseBoolean(value);break;
	        		      	case LocationType: item.LocationType=LocationTypeEnum.values()[Integer.parseInt(value)];break;
	        		      	case LocationRequired: item.LocationRequired=Boolean.parseBoolean(value);break;
	        		      	case LocationName: item.LocationName=value;break;
	        		      	case StartDate: item.StartDate=value;break;
	        		      	case EndDate:item.EndDate=value;break;
	        		      	case Description: item.Description=value;break;
	        		      	// The Presenters node is an array, so after the brackets are stripped,
	        		      	// value is the array's own JSON text, e.g. [{"Bio":...}].
	        		      	case Presenters: item.Presenters = readAndParseJSON(value); break;
	        		      	case MaxAttendees: item.MaxAttendees=value;break;
	        		      	case Address: item.Address=value;break;
	        		      	case City: item.City=value; break;
	        		      	case CityId: item.CityId=Integer.parseInt(value);break;
	        		      	case Country: item.Country=value;break;
	        		      	case CountryId: item.CountryId=Integer.parseInt(value);break;
	        		      	case Status: item.Status=value;break;
	        		      	case SessionType: item.SessionType=value;break;
	        		      	case Hall: item.Hall=value;break;
	        		      	case HallId : item.HallId=Integer.parseInt(value);break;
	        		      	case Venue: item.Venue=value;break;
	        		      	case Active: item.Active=Boolean.parseBoolean(value);break;
	        		      	case EventId: item.EventId=Integer.parseInt(value);break;
	        		      	case VenueId: item.VenueId=Integer.parseInt(value);break;
	        		      	case SessionTypeId:item.SessionTypeId=Integer.parseInt(value);break;
	        		      	case StatusId: item.StatusId=Integer.parseInt(value); break;
	        		      	default:break;
	        		  }
    		  		}catch(Exception e){
    		  			Log.w("Second Tag", element+" : "+value+"  cannot be recognized"+e.getMessage());
    		  		}
    	        }
    	    } 
    	   
		}catch(Exception ex){
			// return whatever was parsed so far
		}
    	
    	return item;
    }


    public ArrayList<Presenter> readAndParseJSON(String in) {

		// Returned empty when the text is not a JSON array.
		ArrayList<Presenter> presenterList = new ArrayList<Presenter>();
		try {			
			JSONArray presenters = new JSONArray(in);

			for (int i=0; i<presenters.length(); i++)
		    {
		        Presenter presenterItem = new Presenter();
	
		        // getString and getInt throw when a key is missing; the catch below then ends the
		        // loop, keeping presenters already added and dropping the one being built.
		        presenterItem.setBio(presenters.getJSONObject(i).getString("Bio"));
		        
		        presenterItem.setCompany(presenters.getJSONObject(i).getString("Company"));
		        
		        presenterItem.setEmail(presenters.getJSONObject(i).getString("Email"));
		        
		        presenterItem.setFirstName(presenters.getJSONObject(i).getString("FirstName"));
		        
		        presenterItem.setImagePath(presenters.getJSONObject(i).getString("PresenterImagePath"));
		        
		        presenterItem.setPresenterId(presenters.getJSONObject(i).getInt("PresenterId"));
		        
		        presenterItem.setLastName(presenters.getJSONObject(i).getString("LastName"));
		        
		        presenterItem.setPosition(presenters.getJSONObject(i).getString("Position"));
		        
		        presenterItem.setSalutation(presenters.getJSONObject(i).getString("Salutation"));
		        
		        presenterItem.setWebPage(presenters.getJSONObject(i).getString("WebPage"));
		         	        		
		        presenterList.add(presenterItem);
		    }
		} catch (Exception e) {
			Log.e("Exception  ", "Exception :" + e.getMessage());
			e.printStackTrace();
		}

		return presenterList;

    }
    
}
