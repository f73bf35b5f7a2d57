/*
 * Public facade for the decoder library. startLorawanService runs CMDDescriptor.init and reports
 * success as 1 or 0. decodeLorawanSensorData hands an uplink payload straight to a
 * ProtocolResolverService. getSensorAttributes describes a device's readings from the device.json
 * resource on the classpath. Errors are logged to standard output and turned into return values
 * rather than thrown.
 */
package io.welsario.lorawan.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.welsario.lorawan.decoder.CMDDescriptor;
import io.welsario.lorawan.dto.LorawanDecoderSensorAttributesDTO;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.main.LorawanMain;
import io.welsario.lorawan.utils.Utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LorawanDecoderService {

	ProtocolResolverService protocolResolver = new ProtocolResolverService();
	Utils utils = new Utils();
	
	/**
	 * Catches Throwable, not just Exception, so an Error raised during initialisation is also
	 * reported as 0 instead of propagating.
	 */
	public Integer startLorawanService() {
		try {
			System.out.println("Reached Lorawan Service Start ");
			CMDDescriptor.init();
		} catch (Throwable e) {
			System.out.println("Lorawan Service Start Failed " + e);
			return 0;
		}
		return 1;
	}

	public LorawanDecoderSensorDTO decodeLorawanSensorData(JSONObject lorawanSensorPayload, String manufacturer,
			String sensor_device_id) {
		System.out.println("Reached Lorawan Decoder Service, Manufacturer, Device Id " + manufacturer + "  "
				+ sensor_device_id);
		return protocolResolver.resolver(lorawanSensorPayload, manufacturer, sensor_device_id);
	}

	public List<LorawanDecoderSensorAttributesDTO> getSensorAttributes(String sensor_device_id) {

		//return sensor attributes Name, units, conditionType, Values
		
		try {

			List<LorawanDecoderSensorAttributesDTO> loraSensorAttrList = new ArrayList<LorawanDecoderSensorAttributesDTO>();
			String text = "";
			// The resource is looked up from the classpath root through LorawanMain's class. A
			// read failure is only logged, and text stays empty for the parse below.
			try (InputStream in = LorawanMain.class.getResourceAsStream("/device.json")) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				System.out.println("Error in reading the file in lorawan get sensor attributes inside jar " + e);
			}
			JSONObject devJSONObj = JSONObject.parseObject(text);
			JSONArray devAttrJSONArray = devJSONObj.getJSONArray("Device_Attributes");

			// Only the first Device_Attributes entry whose DevID matches is used; the break after
			// its attributes are collected skips any later entries.
			for (int i = 0; i < devAttrJSONArray.size(); i++) {
				JSONObject devAttr = devAttrJSONArray.getJSONObject(i);

				// get devAttr of this sensor
				if (devAttr.getString("DevID").equals(sensor_device_id)) {

					// Get Attributes array
					JSONArray devAttributeAttrJSONArray = devAttr.getJSONArray("Attributes");

					// from attribute name get attribute
					for (int j = 0; j < devAttributeAttrJSONArray.size(); j++) {
						String attributeName = devAttributeAttrJSONArray.getString(j);

						// Get Attributes array
						JSONArray attrJSONArray = devJSONObj.getJSONArray("Attributes");

						// Each attribute name is looked up in the top-level Attributes table, and
						// the first entry whose Attr matches is taken. A name with no entry adds
						// nothing, so the result can be shorter than the device's attribute list.
						for (int k = 0; k < attrJSONArray.size(); k++) {
							JSONObject attr = attrJSONArray.getJSONObject(k);

							if (!attr.getString("Attr").equals(attributeName)) {
								continue;
							}

							// conditionType is always empty; only Name, Unit and the serialised
							// Values come from the JSON.
							String conditionType = "";
							String values = utils.getJSONStringFromJsonArray(attr.getJSONArray("Values"));
							LorawanDecoderSensorAttributesDTO loraSensorAttr = new LorawanDecoderSensorAttributesDTO(
									attr.getString("Name"), attr.getString("Unit"), conditionType, values);
							loraSensorAttrList.add(loraSensorAttr);
							break;
						}

					}
					break;
				}
			}
			// An unknown device id gives an empty list, while any parse or lookup failure gives
			// null from the catch below.
			return loraSensorAttrList;

		} catch (Exception e) {
			System.out.println("Error getting lorawan sensor attributes inside jar " + e);
			return null;
		}
	}
}
