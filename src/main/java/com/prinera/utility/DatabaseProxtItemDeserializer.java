/*
 * Turns a JSON array into a DatabaseProxyItem[] with one item per element. Each item keeps the
 * element's raw JSON and maps the field names it knows, through the enum, onto typed fields. A bad
 * or unknown field is skipped without affecting the others. An error outside the field loop is
 * logged, and the array is returned as it stands, possibly with null slots, or null if reading the
 * tree failed.
 */
package com.prinera.utility;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DatabaseProxyItemFieldEnum;
import com.prinera.entity.NextActionEnum;

import java.io.IOException;
import java.util.Iterator;

public class DatabaseProxtItemDeserializer extends JsonDeserializer<DatabaseProxyItem[]>  {
	@Override
	public DatabaseProxyItem[] deserialize(JsonParser jParser, DeserializationContext context) throws IOException, JsonProcessingException {
		JsonNode node = null;
		DatabaseProxyItem[] items = null;
		try
		{
			node = jParser.readValueAsTree();
			// For a JSON array, size() is its element count and get(counter) returns each element
			// in order.
			items = new DatabaseProxyItem[node.size()];
			String value = null;
			for(int counter = 0;counter < node.size();counter++)
			{
				DatabaseProxyItem item = new DatabaseProxyItem();
				item.ItemRowData = node.get(counter).toString();
				Iterator<String> elements = node.get(counter).fieldNames();
				while(elements.hasNext())
				{
					String element= elements.next();
					// findValues returns every value with this name, nested ones included, and its
					// list toString wraps them in brackets. E.g. 42 gives "[42]" and then "42",
					// and null gives "[null]" and then "null".
					value= node.get(counter).findValues(element).toString();
					value = value.substring(1,value.length()-1);
					// A text value such as "Cafe" prints as "[\"Cafe\"]", so asText is used to get
					// Cafe without quotes or escapes.
					if(value.startsWith("\""))
						value = node.get(counter).get(element).asText();
					// Treat a literal "null" value as absent
					if(value.equalsIgnoreCase("null"))
						value=null;
					
					// Checked only after the value is computed, so an empty name is just skipped.
					if (null==element || element.trim().equalsIgnoreCase("")) {
						continue;
					}
					try
					{
						// valueOf throws for a name the enum lacks; the inner catch then ignores
						// that field.
						DatabaseProxyItemFieldEnum TAG = DatabaseProxyItemFieldEnum.valueOf(element.trim());
						switch (TAG) {
						case ItemId: 
							// Missing or blank numbers become 0, but text that does not parse
							// throws and leaves the field unchanged.
							if(value!=null && !value.trim().equalsIgnoreCase(""))
								item.ItemId = Integer.parseInt(value); 
							else
								item.ItemId=0;
							break;
						case Link: 
							item.Link = value;
							break;
						case Latitude: 
							if(value!=null && !value.trim().equalsIgnoreCase(""))
								item.Latitude = Double.parseDouble(value); 
							else
								item.Latitude=0d;
							break;
						case Longitude: 
							if(value!=null && !value.trim().equalsIgnoreCase(""))
								item.Longitude = Double.parseDouble(value); 
							else
								item.Longitude=0d;
							break;
						case Altitude: 
							if(value!=null && !value.trim().equalsIgnoreCase(""))
								item.Altitude = Double.parseDouble(value); 
							else
								item.Altitude=0d;
							break;
						case Title: 
							// Title is only set when non-blank, unlike Link and ImagePath, which
							// also accept null.
							if(value!=null && !value.trim().equalsIgnoreCase(""))
								item.Title = value;
							break;
						case ImagePath: 
							item.ImagePath = value;
							break;
						case Version: 
							if(value!=null && !value.trim().equalsIgnoreCase(""))
								item.Version = Integer.parseInt(value); 
							else
								item.Version=0;
							break;
						case NextAction: 
							if(value!=null && !value.trim().equalsIgnoreCase(""))
							{
								// The value is an ordinal, e.g. "2" selects the third constant; an
								// index out of range throws and leaves NextAction unchanged.
								item.NextAction = NextActionEnum.values()[Integer.parseInt(value)];
							}
							break;
						default:break;
						}
					}
					catch(Exception e)
					{

					}
				}
				items[counter] = item;
			}
		}catch(Exception e)
		{
			Log.w("exception", "Pars Error : cause  by " + e.getCause());
		}
		return items;
	}
}
