/*
 * Decodes a Netvox LoRaWAN uplink given as a hex string into a sensor DTO of named, unit-tagged
 * attribute values. The payload's second and third bytes form a device key, and CMDDescriptor
 * supplies the matching device with a linked chain of AttrDescriptor entries. The chain is walked
 * in order and each entry consumes its bytes from the shared ByteBuffer position, so the order of
 * descriptors must match the byte layout of the payload. Each decoded value becomes a
 * LoraDevAttrRecord, and the records are then copied into LorawanDecoderSensorAttributesDTO
 * objects tagged with the caller's sensor id.
 */
package io.welsario.lorawan.service.decoder;

import io.welsario.lorawan.decoder.AttrDescriptor;
import io.welsario.lorawan.decoder.CMDDescriptor;
import io.welsario.lorawan.decoder.LoraDevAttrRecord;
import io.welsario.lorawan.decoder.LoraDevice;
import io.welsario.lorawan.dto.LorawanDecoderSensorAttributesDTO;
import io.welsario.lorawan.dto.LorawanDecoderSensorDTO;
import io.welsario.lorawan.enums.DataType;
import io.welsario.lorawan.utils.ByteTool;
import io.welsario.lorawan.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetvoxDecoderService {

    /**
     * Gives every record a local-time stamp in this pattern; the one instance belongs to this
     * service object and is reused by each call.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null when the device key is unknown or maps to a "Version" model, and also when any
     * step throws, including reading past the end of a payload that is shorter than its
     * descriptors need.
     */
    public LorawanDecoderSensorDTO resolverNetvox(String hexStr, String sensor_id){

        LoraDevice dev = new LoraDevice();
        LorawanDecoderSensorDTO loraSensorData = new LorawanDecoderSensorDTO();

        System.out.println("reached netvox decode");
        try {
            dev.setSuccess(false);
            List<LoraDevAttrRecord> records = new ArrayList<>();
            List<LorawanDecoderSensorAttributesDTO> loraSensorAttributesList = new ArrayList<>();
            dev.setRecords(records);

            // The buffer starts at position 0, and every get() below advances it, so the byte
            // offsets are set purely by the order of the reads.
            ByteBuffer  buffer = ByteBuffer.wrap(ByteUtils.hexString2ByteArray(hexStr));
            buffer.rewind();

            // The first byte is read only to move past it; it takes no part in the lookup.
            byte cur = buffer.get();

            cur = buffer.get();
            String devType  = ByteUtils.byteArray2HexString(new byte[]{cur});

            cur = buffer.get();
            String repType  = ByteUtils.byteArray2HexString(new byte[]{cur}).toUpperCase();

            // For example, bytes 0x01 and 0xA3 at offsets 1 and 2 give the key "LORA_01_A3".
            String udeviceid = ("LORA_"+devType+"_"+repType).toUpperCase();

            dev.setUdeviceID(udeviceid);
            System.out.println("UDeviceID:"+udeviceid);

            LoraDevice foundDev = CMDDescriptor.GetAttrDescriptor(udeviceid);
            // Matching "Version" means this report type carries no sensor attributes to decode
            // here.
            if(foundDev==null || foundDev.getModelID().equals("Version")) {
                System.out.println("dev is null");
                return null;
            }
            dev = foundDev;
            dev.setRecords(records);
            AttrDescriptor d = dev.getAttrDescriptor();

            if(d!=null) {
                AttrDescriptor pointer = d;
                // Each pass builds one record from the current descriptor and stops after the last
                // descriptor, whose next pointer is null.
                do {
                    LoraDevAttrRecord r = new LoraDevAttrRecord();
                    r.setAttr(pointer.getAttr());
                    r.setTime(sdf.format(new Date()));
                    DataType dt = pointer.getDataType();
                    int ival = 0;

                    String value = "";
                    float fval = Float.MIN_VALUE;
                    float dval = Float.MIN_VALUE;
                    byte cvalue;
                    boolean is_battery_low = false;

                    if (dt == DataType.Voltage) {
                        cvalue = buffer.get();
                        // The top bit is the low-battery flag and the other seven bits are the
                        // value, so 0x9C gives is_battery_low true and ival 28.
                        is_battery_low = (cvalue & 0x80) == 0x80;
                        loraSensorData.setIs_battery_low(is_battery_low);
                        ival = cvalue & 0x7f;
                    } else if(dt == DataType.Byte){
                        cvalue = buffer.get();
                        ival = cvalue & 0xFF;
                    } else if(dt == DataType.SByte){
                        cvalue = buffer.get();
                        // Plain assignment sign-extends the byte, so 0xFE becomes -2.
                        ival = cvalue;
                    } else if(dt == DataType.TwoByte){
                        ival = ((buffer.get() & 0xFF) << 8) +
                                (buffer.get() & 0xFF);
                        // A big-endian 0xFFFF is treated as no reading and reported as "NA"
                        // instead of 65535.
                        if(ival == 65535) value = "NA";
                    } else if(dt == DataType.STwoByte){
                        cvalue = buffer.get();
                        ival =  ((cvalue & 0xFF)  << 8)  +
                                (buffer.get()& 0xFF);
                        // Two's-complement sign fix: for 0xFF 0xFE, ival is first 65534 and then
                        // becomes -(65536 - 65534) = -2.
                        if ((cvalue & 0x80) == 0x80) {
                            ival = -1 * ( 0x10000 - ival);
                        }
                    } else if(dt == DataType.FourByte){
                        // The four bytes are combined big-endian in int arithmetic, so a first
                        // byte of 0x80 or more gives a negative result.
                        ival =
                                ((buffer.get() & 0xFF) << 24) +
                                        ((buffer.get() & 0xFF) << 16) +
                                        ((buffer.get() & 0xFF) << 8) +
                                        ((buffer.get() & 0xFF)) ;
                    } else if(dt == DataType.Float){
                        // Only two payload bytes are consumed here; they fill the last two slots
                        // of a four-byte array handed to ByteTool.byte2float.
                        dval = ByteTool.byte2float(new byte[]{0, 0, buffer.get(), buffer.get()}, 0);
                    } else if (dt == DataType.HexString1 || dt == DataType.HexString2 ||
                            dt == DataType.HexString3 ||  dt == DataType.HexString4 ||
                            dt == DataType.HexString5 ||  dt == DataType.HexString6 ||
                            dt == DataType.HexString7 ||  dt == DataType.HexString8){
                        // The byte count comes from the enum's own value, and the hex text is kept
                        // as the final value without any scaling.
                        int hexlength = dt.getValue();
                        byte[] hs = new byte[hexlength];
                        for (int i =0; i<hs.length;i++) hs[i] = buffer.get();
                        value = ByteTool.bytesToHexString(hs);
                    }

                    // A factor other than 1 scales the integer, so ival 215 with factor 0.1 gives
                    // fval 21.5, which is later shown as "21.50".
                    if(pointer.getActor() != 1.0f ) {
                        fval = ival * pointer.getActor();
                    }

                    // Precedence: "NA" and hex strings stay as they are; otherwise a Float reading
                    // wins, then a scaled value with two decimals, then the bare integer.
                    // Float.MIN_VALUE marks "not set".
                    if (!value.equals("NA")) {
                        if (value.equals("")) {
                            if(dval != Float.MIN_VALUE )  value  = dval+"";
                            else value  = (fval != Float.MIN_VALUE) ? String.format("%.2f",fval) : ival+"";
                        }
                    }

                    // The descriptor may map the raw text to another value, such as a label; when
                    // it returns null, the raw text is kept.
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
                // Each attribute gets its own currentTimeMillis call, so attributes from one
                // payload can carry slightly different timestamps.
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



        }catch (Exception ex)
        {
            // Every failure, such as a malformed hex string or a buffer underflow, ends in a null
            // return, the same as an unknown device.
            ex.printStackTrace();
            System.out.println("exception null");
            return null;
        }
    }


}
