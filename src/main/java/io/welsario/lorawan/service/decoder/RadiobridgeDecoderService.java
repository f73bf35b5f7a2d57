/*
 * Decodes a Radio Bridge LoRaWAN uplink given as a hex string into a sensor DTO of named attribute
 * values. The second byte is the product ID and selects a device from CMDDescriptor, whose linked
 * AttrDescriptor chain lists the attributes to produce. Unlike a sequential reader, each data type
 * here reads fixed absolute byte offsets, so the order of descriptors does not change which bytes
 * are read. The resulting records are copied into LorawanDecoderSensorAttributesDTO objects
 * carrying the caller's sensor id, and convert turns raw temperature bytes into signed values.
 */
package io.welsario.lorawan.service.decoder;

import io.welsario.lorawan.decoder.AttrDescriptor;
import io.welsario.lorawan.decoder.CMDDescriptor;
import io.welsario.lorawan.decoder.LoraDevAttrRecord;
import io.welsario.lorawan.decoder.LoraDevice;
import io.welsario.lorawan.dto.LorawanDecoderSensorAttributesDTO;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.enums.DataType;
import io.welsario.lorawan.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadiobridgeDecoderService {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null for an unknown product ID or when any step throws, for example an index past
     * the end of a short payload.
     */
    public LorawanDecoderSensorDTO resolverRadioBridge(String hexStr, String sensor_id){

        LoraDevice dev = new LoraDevice();
        LorawanDecoderSensorDTO loraSensorData = new LorawanDecoderSensorDTO();

        System.out.println("reached radiobridge decode");

        try {

            dev.setSuccess(false);
            List<LoraDevAttrRecord> records = new ArrayList<>();
            List<LorawanDecoderSensorAttributesDTO> loraSensorAttributesList = new ArrayList<>();
            dev.setRecords(records);

            ByteBuffer  buffer = ByteBuffer.wrap(ByteUtils.hexString2ByteArray(hexStr));

            // Absolute get(index) calls leave the buffer position untouched, so the header bytes
            // can be read again later at fixed offsets.
            byte cur = buffer.get(0);
            String dataVersion = Integer.toHexString((cur >> 4) & 0x0F);
            String payloadVersion = Integer.toHexString(cur & 0x0F);

            cur = buffer.get(1);
            String productID  = ByteUtils.byteArray2HexString(new byte[]{cur});

            // For example, a product byte 0x03 gives the key "RAD_01_03".
            String udeviceid = ("RAD_01_"+productID).toUpperCase();

            dev.setUdeviceID(udeviceid);
            System.out.println("UDeviceID:"+udeviceid);
            LoraDevice foundDev = CMDDescriptor.GetAttrDescriptor(udeviceid);

            if(foundDev==null) {
                System.out.println("dev is null");
                return null;
            }
            dev = foundDev;
            dev.setRecords(records);
            AttrDescriptor d = dev.getAttrDescriptor();

            if(d!=null) {
                AttrDescriptor pointer = d;
                do {
                    LoraDevAttrRecord r = new LoraDevAttrRecord();
                    r.setAttr(pointer.getAttr());
                    r.setTime(sdf.format(new Date()));
                    DataType dt = pointer.getDataType();
                    int ival = 0;
                    String value = "";
                    float fval = Float.MIN_VALUE;
                    float dval = Float.MIN_VALUE;
                    boolean is_battery_low = false;

                    if(dt == DataType.Voltage) {
                       // Only the low-battery flag in the top bit of byte 2 is taken here; ival
                       // stays 0, so this attribute's value is "0" unless the descriptor maps it.
                       cur = buffer.get(2);
                        is_battery_low = (cur & 0x80) == 0x80;
                        loraSensorData.setIs_battery_low(is_battery_low);
                    } else if(dt == DataType.TempSTwoByte){
                        // Temperature comes from byte 3 and the high nibble of byte 4, and is
                        // decoded with convert in sign-magnitude mode.
                        ival =   convert(((buffer.get(3) & 0xFF) + (buffer.get(4) >> 4)/10),1);
                    } else if(dt == DataType.TempTwoByte){
                        ival = convert((buffer.get(3)),0);
                    } else if(dt == DataType.HumSTwoByte){
                        // Bytes are sign-extended here without masking, so a byte 5 of 0x80 or
                        // more would read as negative.
                        ival = buffer.get(5) + (buffer.get(6) >> 4)/10;
                    } else if(dt == DataType.DoorByte){
                        // The raw byte 2 is passed on as is, and the descriptor's value mapping
                        // turns it into the reported state.
                        ival = buffer.get(2);
                    } else if(dt == DataType.WaterByte){
                        ival = buffer.get(2);
                    } else if(dt == DataType.VoltageByte){
                        // Bit 1 of byte 2 is the end-of-life flag: 0x02 sets is_battery_low and
                        // 0x00 clears it.
                        byte eol   = (byte) ((buffer.get(2) >> 1) & 1);

                        if(eol==1) {is_battery_low = true;}
                        else if(eol==0) {is_battery_low = false;}
                        loraSensorData.setIs_battery_low(is_battery_low);
                        // Byte 4 is read as two decimal digits, so 0x37 gives 3*10 + 7 = 37 before
                        // any descriptor factor is applied.
                        ival  = (((buffer.get(4) >> 4 ) & 0x0F)*10) + (buffer.get(4) & 0x0F);
                    }

                    // Data types not handled above leave ival at 0, so they pass through as "0" or
                    // as the factor times 0.
                    if(pointer.getActor() != 1.0f ) {
                        fval = ival * pointer.getActor();
                    }

                    if (!value.equals("NA")) {
                        if (value.equals("")) {
                            if(dval != Float.MIN_VALUE )  value  = dval+"";
                            else value  = (fval != Float.MIN_VALUE) ? String.format("%.2f",fval) : ival+"";
                        }
                    }

                    String fvalue = pointer.getValue(value);
                    r.setValue(fvalue == null ? value : fvalue);
                    r.setUnit(pointer.getUnit());
                    r.setName(pointer.getName());
                    records.add(r);

                    pointer = pointer.getNext();
                } while (pointer != null);


            }
            dev.setSuccess(true);

            // Convert loraDevAttrRecords to loraSensorAttributes
            if(dev.isSuccess()){
                // All records are copied into DTOs, and each DTO gets its own millisecond
                // timestamp and the caller's sensor id.
                for(int i=0;i<records.size();i++){
                    LorawanDecoderSensorAttributesDTO loraSensorAttribute = new LorawanDecoderSensorAttributesDTO();
                    loraSensorAttribute.setName(records.get(i).getName());
                    loraSensorAttribute.setValue(records.get(i).getValue());
                    loraSensorAttribute.setUnit(records.get(i).getUnit());
                    loraSensorAttribute.setTimestamp(BigInteger.valueOf(System.currentTimeMillis()));
                    loraSensorAttribute.setLorawan_sensor_id(sensor_id);
                    loraSensorAttributesList.add(loraSensorAttribute);
                }
                loraSensorData.setLorawansensorattributes(loraSensorAttributesList);

            }

            return loraSensorData;

        } catch (Exception ex)
        {
            // Any exception is printed and turned into null, so callers cannot tell a decode error
            // from an unknown product.
            ex.printStackTrace();
            System.out.println("exception null");
            return null;
        }
    }

    /**
     * Mode 0 reads num as an 8-bit two's-complement value (0xFB gives -5), and mode 1 as
     * sign-magnitude with the top bit as the sign (0x85 gives -5). Values up to 0x7F come back
     * unchanged, and any other mode returns 0.
     */
    public int convert(int num, int mode){
        int temperature =0;
        switch(mode){
            case 0:
                if(num>0x7F){
                    temperature = num - 256;
                }
                else{
                    temperature = num;
                }
                break;
            case 1:
                if(num>0x7F){
                    temperature = -(num -128);
                }
                else{
                    temperature = num;
                }
                break;
        }
        return temperature;
    }
}
