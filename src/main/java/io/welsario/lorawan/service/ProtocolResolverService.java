/*
 * Turns one uplink JSON message into a LorawanDecoderSensorDTO. The base64 device EUI, payload and
 * gateway ID are converted to hex, and the payload goes to the decoder for the named manufacturer.
 * The result is then stamped with the device id, the gateway id and a signal strength scaled from
 * the first receiver's RSSI. Any exception along the way is logged and yields null. A separate
 * static helper prints decoded attribute records.
 */
package io.welsario.lorawan.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.welsario.lorawan.decoder.LoraDevAttrRecord;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.service.decoder.BrowanDecoderService;
import io.welsario.lorawan.service.decoder.DecentlabsDecoderService;
import io.welsario.lorawan.service.decoder.DraginoDecoderService;
import io.welsario.lorawan.service.decoder.NetvoxDecoderService;
import io.welsario.lorawan.service.decoder.RadiobridgeDecoderService;
import io.welsario.lorawan.utils.Utils;

import java.util.List;

public class ProtocolResolverService {
	/**
	 * Lower and upper bounds passed to Utils.getPercentage as the range within which rssi is
	 * scaled to a signal strength.
	 */
	private Integer rssi_min_value = -120;
	private Integer rssi_max_value = -15;

	public LorawanDecoderSensorDTO resolver(JSONObject lorawanSensorPayload, String manufacturer,
			String sensor_device_id) {
		try {
			System.out.println("reached protocol resolver");

			LorawanDecoderSensorDTO loraSensorData = new LorawanDecoderSensorDTO();
			Utils utils = new Utils();

			String sensor_id = utils.base64StringToHexString(lorawanSensorPayload.getString("devEUI"));
			String payloadData = utils.base64StringToHexString(lorawanSensorPayload.getString("data"));
			System.out.println("Lorawan Sensor Paylod Data " + payloadData);

			// Only the first receiving gateway is used; an empty or missing rxInfo array throws,
			// and the catch turns that into a null result.
			JSONArray rx_info_array = lorawanSensorPayload.getJSONArray("rxInfo");
			JSONObject rx_info_object = rx_info_array.getJSONObject(0);

			Integer rssi_value = rx_info_object.getInteger("rssi");
			String lorawan_gateway_id = utils.base64StringToHexString(rx_info_object.getString("gatewayID"));

			System.out.println("All decoded values, sensor_id, payloadData, rssi_value, lorawan_gateway_id " + sensor_id
					+ " ," + payloadData + " ," + rssi_value + " ," + lorawan_gateway_id);

			// Manufacturer names must match exactly, case included, and a null manufacturer makes
			// the switch throw so the method returns null. Dragino, Browan and Decentlabs also
			// receive sensor_device_id, while Netvox and Radiobridge decode from the payload and
			// EUI alone.
			switch (manufacturer) {

			case "Netvox":
				System.out.println("Reached Netvox ");
				NetvoxDecoderService netvoxDecoderService = new NetvoxDecoderService();
				loraSensorData = netvoxDecoderService.resolverNetvox(payloadData, sensor_id);
				break;
			case "Radiobridge":
				System.out.println("Reached Radiobridge ");
				RadiobridgeDecoderService radiobridgeDecoderService = new RadiobridgeDecoderService();
				loraSensorData = radiobridgeDecoderService.resolverRadioBridge(payloadData, sensor_id);
				break;
			case "Dragino":
				System.out.println("Reached Dragino ");
				DraginoDecoderService draginoDecoderService = new DraginoDecoderService();
				loraSensorData = draginoDecoderService.resolverDragino(payloadData, sensor_id, sensor_device_id);
				break;
			case "Browan":
				System.out.println("Reached Browan ");
				BrowanDecoderService browanDecoderService = new BrowanDecoderService();
				loraSensorData = browanDecoderService.resolverBrowan(payloadData, sensor_id, sensor_device_id);
				break;
			case "Decentlabs":
				System.out.println("Reached Decentlabs ");
				DecentlabsDecoderService decentlabsDecoderService = new DecentlabsDecoderService();
				loraSensorData = decentlabsDecoderService.resolverDecentLab(payloadData, sensor_id, sensor_device_id);
				break;
			// An unrecognised manufacturer still returns the fresh DTO with no attributes, stamped
			// below with id, signal strength and gateway.
			default:
				loraSensorData.setLorawansensorattributes(null);
				break;
			}

			// A decoder may return null, in which case null is returned without the common fields
			// being set.
			if (loraSensorData != null) {
				loraSensorData.setId(sensor_id);
				loraSensorData.setSignal_strength(utils.getPercentage(rssi_value, rssi_min_value, rssi_max_value));
				loraSensorData.setLorawan_gateway_id(lorawan_gateway_id);

				System.out.println(loraSensorData);
			}

			return loraSensorData;
		} catch (Exception e) {
			System.out.println("Error decoding the sensor payload in jar resolver method " + e);
			return null;
		}
	}

	/**
	 * Prints each record as attr=value,time=time on its own line; resolver does not call it.
	 */
	public static void print(List<LoraDevAttrRecord> records) {
		for (LoraDevAttrRecord rec : records) {
			System.out.println(rec.getAttr() + "=" + rec.getValue() + ",time=" + rec.getTime());
		}
	}
}
