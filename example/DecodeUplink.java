/*
 * Builds a one-uplink JSON message around a hex payload taken from the command line and passes it
 * to a newly started LorawanDecoderService. It then prints the decoded reading, followed by the
 * attribute list for the same device id. The service is started once, before both calls use it.
 */
import com.alibaba.fastjson.JSONObject;

import io.welsario.lorawan.dto.LorawanDecoderSensorAttributesDTO;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.service.LorawanDecoderService;

import java.util.Base64;
import java.util.HexFormat;

// The calling web service's part: load the descriptors, decode one ChirpStack-style uplink
// and list the device's attributes. Arguments: manufacturer, device id, payload in hex.
public class DecodeUplink {

	public static void main(String[] args) {
		// The hex argument becomes bytes, then Base64 for the uplink's data field. For example,
		// "0A1B" gives bytes 0x0A 0x1B and then "Chs=". A bad hex digit throws
		// IllegalArgumentException.
		String data = Base64.getEncoder().encodeToString(HexFormat.of().parseHex(args[2]));
		JSONObject uplink = JSONObject.parseObject("{\"devEUI\":\"cLPVftAFGis=\",\"data\":\"" + data
				+ "\",\"rxInfo\":[{\"gatewayID\":\"uCfr//5hwN4=\",\"rssi\":-60}]}");

		LorawanDecoderService service = new LorawanDecoderService();
		service.startLorawanService();
		LorawanDecoderSensorDTO result = service.decodeLorawanSensorData(uplink, args[0], args[1]);

		System.out.println("== Decoded");
		// Covers both an absent result and a result without attributes, so the loop below never
		// iterates a null list.
		if (result == null || result.getLorawansensorattributes() == null) {
			System.out.println("nothing decoded");
		} else {
			System.out.println("id=" + result.getId() + " gateway=" + result.getLorawan_gateway_id() + " signal="
					+ result.getSignal_strength() + "% battery_low=" + result.getIs_battery_low());
			for (LorawanDecoderSensorAttributesDTO attribute : result.getLorawansensorattributes()) {
				System.out.println(attribute.getName() + " = " + attribute.getValue() + " " + attribute.getUnit());
			}
		}
		System.out.println("== Attributes of " + args[1]);
		for (LorawanDecoderSensorAttributesDTO attribute : service.getSensorAttributes(args[1])) {
			System.out.println(attribute.getName() + " [" + attribute.getUnit() + "] " + attribute.getPossible_values());
		}
	}
}
