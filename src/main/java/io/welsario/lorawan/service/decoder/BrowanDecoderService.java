/*
 * Decodes a hex-encoded uplink payload from a Browan sensor into a list of named attribute values.
 * The device id selects a device whose linked chain of attribute descriptors drives the decoding.
 * For each descriptor, the device id and the descriptor's data type pick which payload bytes to
 * read and how to combine them. The raw number is then optionally scaled and formatted as text, or
 * replaced by a marker such as "NA". The resulting records are copied into DTOs tagged with the
 * sensor id and a timestamp. An unknown device id or any exception yields null.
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
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every call works only on its own local buffer, device and lists.
 */
public class BrowanDecoderService {

    // Decodes a Browan payload into sensor attributes using the descriptors registered for the device type
    public LorawanDecoderSensorDTO resolverBrowan(String hexStr,String sensor_id, String sensor_device_id) {

        // Placeholder only; it is replaced by the device found for the id below.
        LoraDevice dev = new LoraDevice();
        LorawanDecoderSensorDTO loraSensorData = new LorawanDecoderSensorDTO();
        System.out.println("reached Browan decode");
        try {
            dev.setSuccess(false);
            List<LoraDevAttrRecord> recs = new ArrayList<>();
            List<LorawanDecoderSensorAttributesDTO> loraSensorAttributesList = new ArrayList<>();
            dev.setRecords(recs);

            // Every read below uses absolute get(index), so the buffer position never matters. A
            // payload shorter than the highest index read throws IndexOutOfBoundsException, which
            // the catch turns into a null result.
            ByteBuffer buffer = ByteBuffer.wrap(ByteUtils.hexString2ByteArray(hexStr));
            buffer.rewind();
            String udeviceid = sensor_device_id;
            dev.setUdeviceID(udeviceid);     // 设置UDeviceID
            System.out.println("UDeviceID:    " + udeviceid);

            // An id with no registered descriptors ends decoding here with null, before any byte
            // is read.
            LoraDevice foundDev = CMDDescriptor.GetAttrDescriptor(udeviceid);         //根据udeviceid查找属性描述符

            if (foundDev != null) {
                dev = foundDev;
            } else {
                System.out.println("dev is null");
                return null;
            }
            // Gives the found device this call's fresh record list, so it holds only records from
            // this payload.
            dev.setRecords(recs);
            AttrDescriptor descr = dev.getAttrDescriptor();
            if (descr != null) {
                AttrDescriptor tmp = descr;

                // Walks the descriptor chain through getNext and appends exactly one record per
                // descriptor, in chain order.
                do {
                    LoraDevAttrRecord rec = new LoraDevAttrRecord();
                    rec.setAttr(tmp.getAttr());
                    DataType dt = tmp.getDataType();
                    String str_val = "";
                    long l_val = 0;
                    // Double.MIN_VALUE acts as a sentinel meaning that no scaling was applied;
                    // formatting below tests for it.
                    double d_val = Double.MIN_VALUE;
                    // An id matching no case leaves l_val at 0, unless the voltage or two-byte
                    // temperature rules after the switch apply.
                    switch (udeviceid) {
                        case "BRW_01_01":    //Magnet
                            if (dt == DataType.TwoByte) {
                                // 20-bit little-endian value from bytes 3 to 5, keeping only the
                                // low nibble of byte 5. For example, bytes 0x10, 0x27, 0x00 give
                                // 0x002710 = 10000.
                                l_val = (((buffer.get(5) & 0x0f) << 16) | ((buffer.get(4) & 0xff) << 8) |
                                        (buffer.get(3) & 0xff));
                            }
                            break;
                        case "BRW_01_02":    //AirQuality
                            if (dt == DataType.RelativeHumidity) {
                                // Low 7 bits give 0 to 127, and 127 is reported as "NA".
                                l_val = ((buffer.get(3) & 0x7f));
                                if (l_val == 127) {
                                    str_val = "NA";
                                }
                            }
                            if (dt == DataType.CO2TwoByte) {
                                // Little-endian 16 bits from bytes 4 and 5. For example, 0x90 and
                                // 0x01 give 0x0190 = 400. The value 0xFFFF (65535) is reported as
                                // "NA".
                                l_val = (((buffer.get(5) & 0xff) << 8) | ((buffer.get(4) & 0xff)));
                                if (l_val == 65535) {
                                    str_val = "NA";
                                }
                            }
                            if (dt == DataType.TVOCTwoByte) {
                                l_val = (((buffer.get(7) & 0xff) << 8) | ((buffer.get(6) & 0xff)));

                                if (l_val == 65535) {
                                    str_val = "NA";
                                }
                            }
                            if (dt == DataType.TempByte) {
                                // Seven bits minus 32, so the range is -32 to 95. For example,
                                // 0x3A gives 58 - 32 = 26.
                                l_val = ((buffer.get(10) & 0x7f) - 32);
                            }
                            if (dt == DataType.AirTwoByte) {
                                l_val = (((buffer.get(9) & 0xff) << 8) | ((buffer.get(8) & 0xff)));
                            }
                            break;
                        case "BRW_01_03"://PeopleCount
                        case "BRW_01_05":
                            if (dt == DataType.Count) {
                                // 20-bit little-endian count from bytes 5 to 7; the two-byte time
                                // below comes from bytes 3 and 4.
                                l_val = (((buffer.get(7) & 0x0f) << 16) | ((buffer.get(6) & 0xff) << 8) |
                                        (buffer.get(5) & 0xff));
                            }
                            if (dt == DataType.TimeTwoByte) {
                                l_val = (((buffer.get(4) & 0xff) << 8) | ((buffer.get(3) & 0xff)));
                            }
                            if (dt == DataType.DoorByte) {
                                // Door and room both read bit 0 of byte 0, so each yields only 0
                                // or 1.
                                l_val = (buffer.get(0) & 0x01);
                            }
                            if (dt == DataType.RoomByte) {
                                l_val = (buffer.get(0) & 0x01);
                            }
                            break;

                        case "BRW_01_04"://GPS
                        case "BRW_01_06":
                            if (dt == DataType.GNSS) {
                                // Bit 4 of byte 0, shifted down to give 0 or 1.
                                l_val = (buffer.get(0) & 0x10) >> 4;
                            }
                            if (dt == DataType.Latitude) {
                                l_val = (((buffer.get(3) & 0xff)) | ((buffer.get(4) & 0xff) << 8) | ((buffer.get(5) & 0xff) << 16) |
                                        ((buffer.get(6) & 0xff) << 28) >> 4);
                            }
                            if (dt == DataType.Longitude) {
                                l_val = ((buffer.get(7) & 0xff)) | ((buffer.get(8) & 0xff) << 8) | ((buffer.get(9) & 0xff) << 16) |
                                        (((buffer.get(10) & 0xff)) << 27 >> 3);
                            }
                            if (dt == DataType.Position) {
                                // The top three bits of byte 10 give an exponent n, and the result
                                // is 2^(n+2). For example, n = 3 gives 32 and n = 0 gives 4. When
                                // n = 7, str_val is already set, so that text rather than the
                                // number 512 becomes the value.
                                l_val = (buffer.get(10) & 0xe0) >> 5;
                                if (l_val >= 7) {
                                    str_val = "more than 256 m";
                                }
                                l_val = (long) Math.pow(2, l_val + 2);
                            }
                            break;
                        case "BRW_01_07"://NOISE
                            if (dt == DataType.Decibel) {
                                // 0xFF (255) is reported as "NA".
                                l_val = (buffer.get(3) & 0xff);
                                if (l_val == 255) {
                                    str_val = "NA";
                                }
                            }
                            break;
                        case "BRW_01_08"://LoRa-TVOC
                            if (dt == DataType.TempByte) {
                                // This device reads temperature from byte 2, not from byte 10 as
                                // the air-quality device does.
                                l_val = ((buffer.get(2) & 0x7f) - 32);
                            }
                            if (dt == DataType.RelativeHumidity) {
                                l_val = ((buffer.get(3) & 0x7f));
                                if (l_val == 127) {
                                    str_val = "NA";
                                }
                            }
                            if (dt == DataType.CO2TwoByte) {
                                l_val = (((buffer.get(5) & 0xff) << 8) | ((buffer.get(4) & 0xff)));
                                if (l_val == 65535) {
                                    str_val = "NA";
                                }
                            }
                            if (dt == DataType.TVOCTwoByte) {
                                l_val = (((buffer.get(7) & 0xff) << 8) | ((buffer.get(6) & 0xff)));
                                if (l_val == 65535) {
                                    str_val = "NA";
                                }
                            }
                            break;
                        case "BRW_01_09"://Water-Leak
                            if (dt == DataType.Leakage) {
                                // Bit 0 of byte 0; humidity and temperature for this device come
                                // from bytes 3 and 4.
                                l_val = (buffer.get(0) & 0x01);
                            }
                            if (dt == DataType.RelativeHumidity) {
                                l_val = ((buffer.get(3) & 0x7f));
                                if (l_val == 127) {
                                    str_val = "NA";
                                }
                            }

                            if (dt == DataType.TempByte) {
                                l_val = ((buffer.get(4) & 0x7f) - 32);
                            }
                            break;
                    }
                    // Applies to every device id, outside the switch. It takes the low nibble of
                    // byte 1 plus 25, so 0x0B gives 11 + 25 = 36.
                    if (dt == DataType.VoltageByte) {
                        l_val = (buffer.get(1) & 0x0f) + 25;
                    }
                    if (dt == DataType.TempTwoByte) {
                        l_val = ((buffer.get(2) & 0x7f) - 32);
                    }
                    // A factor of exactly 1.0f leaves d_val at the sentinel, so the value stays
                    // integer text. For example, 36 with a factor of 0.1 becomes "3.60".
                    if (tmp.getActor() != 1.0f) {
                        d_val = (l_val * tmp.getActor());
                    }

                    // "NA" and any text already set, such as the position marker, bypass numeric
                    // formatting.
                    if (!str_val.equals("NA")) {
                        if (str_val.equals("")) {
                            if (dt == DataType.Latitude || dt == DataType.Longitude) {
                                // Coordinates keep six decimals and other scaled values two;
                                // unscaled values print as plain integers.
                                str_val = (d_val != Double.MIN_VALUE ? String.format("%.6f", d_val) : l_val + "");
                            } else {
                                str_val = (d_val != Double.MIN_VALUE ? String.format("%.2f", d_val) : l_val + "");
                            }
                        }
                    }

                    // The descriptor may map the text to another label; a null result keeps the
                    // text unchanged.
                    String sval = tmp.getValue(str_val);
                    rec.setValue((sval == null ? str_val : sval));
                    rec.setUnit(tmp.getUnit());
                    rec.setName(tmp.getName());
                    recs.add(rec);
                    // Ends the loop when the last descriptor has no successor.
                    tmp = tmp.getNext();
                } while (tmp != null);
            }

            dev.setSuccess(true);

            if(dev.isSuccess() == true)
            {
                //Make the LorawanSensorAttributeList
                for(int i = 0; i < recs.size(); i++){
                    LorawanDecoderSensorAttributesDTO loraSensorAttribute = new LorawanDecoderSensorAttributesDTO();
                    loraSensorAttribute.setName(recs.get(i).getName());
                    loraSensorAttribute.setValue(recs.get(i).getValue());
                    loraSensorAttribute.setUnit(recs.get(i).getUnit());
                    // The clock is read separately for each attribute, so timestamps within one
                    // result can differ slightly.
                    loraSensorAttribute.setTimestamp(BigInteger.valueOf(System.currentTimeMillis()));
                    loraSensorAttribute.setLorawan_sensor_id(sensor_id);

                    loraSensorAttributesList.add(loraSensorAttribute);
                }
                loraSensorData.setLorawansensorattributes(loraSensorAttributesList);
            }
            return loraSensorData;


        } catch (Exception ex) {
            // Any exception, including a short payload, returns null, the same result as an
            // unknown device id.
            ex.printStackTrace();
            System.out.println("exception null");
            return null;
        }

    }

}
