/*
 * Builds a lookup from GUID-style event keys to web page addresses. A new HashMap is filled on
 * every call, so any change a caller makes to the result is not seen by later calls.
 */
package no.prinelor.libvaremesse.util;

import java.util.HashMap;
import java.util.Map;

public class EventData {
	
	public static Map<String, String> getEventsURL(){
		
		Map<String, String> eventsURL = new HashMap<String,String>();
		// Lookups are case-sensitive, so a key must be given in the same uppercase form to match.
		eventsURL.put("968C5EF1-2679-4F45-B957-C0FA035827C1", "http://www.tradefair.example/en/nor-shipping/Opening-Conference-2015/");
		eventsURL.put("43DE7FAB-46D0-4D98-922A-954A8E5C9E1F", "http://www.tradefair.example/en/nor-shipping/Agenda-Offshore-2015/");
		// Several keys map to the same address, which a map allows.
		eventsURL.put("E08DEE31-A2EB-4AB7-80D8-47802196BA62", "http://www.podium.example");
		eventsURL.put("BF00A0DD-20F5-4319-90FE-7DC35025AFD8", "http://www.podium.example");
		eventsURL.put("BA2BBC4B-E2DA-4098-B771-17B5B55A7140", "http://www.podium.example");
		eventsURL.put("EB3DCCA7-9EA8-49C9-B402-2BD122B178DD", "http://www.podium.example");
		eventsURL.put("C11A1362-0BD5-45DD-BBE9-30E5BC58073B", "http://tradefair.example/en/nor-shipping/women-at-nor-shipping-2015/"); 
		eventsURL.put("5CB3CB96-BDAF-4A97-B534-39AF3337794B", "http://tradefair.example/en/nor-shipping/Brazil-at-Nor-Shipping-2015/");
		// This key was already put with the podium address; put replaces that value, so the map
		// ends up holding the Brazil page for it.
		eventsURL.put("BA2BBC4B-E2DA-4098-B771-17B5B55A7140", "http://tradefair.example/en/nor-shipping/Brazil-at-Nor-Shipping-2015/");
		eventsURL.put("46B4FA19-809B-4C63-BFC7-9F78E0FBD5AB", "http://tradefair.example/en/nor-shipping/Brazil-at-Nor-Shipping-2015/");
		eventsURL.put("2FF63500-4BBD-4FB5-8D5F-159A859F033F", "http://tradefair.example/en/nor-shipping/Calendar/Monday-June-01/Young-at-Nor-Shipping-Presentation/"); // Young@Nor Shipping Presentation
		eventsURL.put("53494B1B-2194-4D9B-8249-0513C8053312", "http://tradefair.example/en/nor-shipping/Nor-Shipping-BBQ-2015/");
		eventsURL.put("82D53C43-60E8-4B73-BD8D-1BB7BEC5EACB", "http://tradefair.example/en/nor-shipping/Calendar/Thursday-June-04/50th-Anniversary-Party/");
		// This address carries its own query parameters, so it is used as is rather than built
		// from parts.
		eventsURL.put("E6AF9F15-C42D-4538-97EF-C45A2267EC72", "http://delegia.com/app/attendee/new_registration.asp?ProjectId=5661&ReglineNo=4&ReglineId=26979&ReglinePageNo=1&edit=off&clear=yes");
				
		return eventsURL;
	}

}
