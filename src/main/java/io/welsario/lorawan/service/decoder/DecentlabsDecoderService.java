/*
 * Decodes a hex-encoded sensor uplink into named, unit-tagged attribute values for one device
 * type. The device's attribute descriptors, looked up by device id, are walked in linked-list
 * order. A Flag attribute reads a 16-bit mask from payload bytes 3 and 4. Each later payload
 * attribute either takes the next two bytes, starting at offset 5, or is left out when its flag
 * bit is clear, and a per-device table sets how many consecutive readings each bit covers. Raw
 * words are scaled by device- and type-specific formulas, and derived types are computed from
 * records already kept. The kept records are copied into a DTO tagged with the sensor id, and an
 * unknown descriptor or an exception escaping the decode loop yields null.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds no fields: every table, cursor and list is local to the call, so separate calls share no
 * decoding state.
 */
public class DecentlabsDecoderService {

    /**
     * Returns a DTO whose attributes list the kept records, or null when no descriptor matches
     * sensor_device_id or the loop throws. When the descriptor chain is empty, it returns a DTO
     * with no attribute list set. The chain must start with the Flag attribute: until then flag is
     * empty and flag.charAt throws, which ends the call with null.
     */
    public LorawanDecoderSensorDTO resolverDecentLab(String hexStr, String sensor_id, String sensor_device_id) {

        // Only a placeholder: it is replaced by the descriptor's device when the lookup succeeds,
        // and otherwise the method returns null.
        LoraDevice dev = new LoraDevice();
        LorawanDecoderSensorDTO loraSensorData = new LorawanDecoderSensorDTO();
        System.out.println("reached DecentLab decode");
        // number of readings covered by each successive flag bit, per device type
        HashMap<String, int[]> readingsPerFlagBit = new HashMap<String, int[]>();
        // The counts are consumed in order, one per flag bit. Here bit 0 covers the first 2
        // payload readings, bit 1 the next 2, bit 2 the next 8 and bit 3 the last 1. The counts
        // must add up to the number of non-derived, non-Flag attributes in the descriptor chain.
        readingsPerFlagBit.put("DL_01_02", new int[] {2,2,8,1} );
        readingsPerFlagBit.put("DL_01_01", new int[] {1,2,1,2,3,1,1} );
        readingsPerFlagBit.put("DL_01_03", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_04", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_05", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_06", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_07", new int[] {4,1} );
        readingsPerFlagBit.put("DL_01_08", new int[] {4,1} );
        readingsPerFlagBit.put("DL_01_09", new int[] {16,1} );
        readingsPerFlagBit.put("DL_01_0A", new int[] {3,1} );
        readingsPerFlagBit.put("DL_01_0B", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_0C", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_0D", new int[] {3,1} );
        readingsPerFlagBit.put("DL_01_0E", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_0F", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_10", new int[] {1,1} );
        readingsPerFlagBit.put("DL_01_11", new int[] {17,1} );
        readingsPerFlagBit.put("DL_01_12", new int[] {8,1} );
        readingsPerFlagBit.put("DL_01_13", new int[] {4,1} );
        readingsPerFlagBit.put("DL_01_14", new int[] {1,1} );
        readingsPerFlagBit.put("DL_01_15", new int[] {1,1} );
        readingsPerFlagBit.put("DL_01_16", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_17", new int[] {11,1} );
        readingsPerFlagBit.put("DL_01_18", new int[] {5,1} );
        readingsPerFlagBit.put("DL_01_19", new int[] {1,10,2,1} );
        readingsPerFlagBit.put("DL_01_1A", new int[] {2,1} );
        readingsPerFlagBit.put("DL_01_1B", new int[] {4,1} );

        // This is the map's own array and it is decremented in place, which works because the map
        // is rebuilt on each call. An unlisted device id gives null here, and the first payload
        // attribute then throws, so the call returns null.
        int[] readingsLeft = readingsPerFlagBit.get(sensor_device_id);


        // A value of -1 means the light channel has not been decoded yet. Light intensity is
        // computed only once both channels are non-negative.
        double ch0 = -1, ch1 = -1;
        long lux = 0;
        String flag = "";

        // k is the byte offset of the next unread reading, i indexes readingsLeft, and t is the
        // flag bit now in use. i and t always advance together.
        int k = 5, i = 0, t = 0;

        // This byte fills the reading of an attribute whose flag bit is clear, so the conversion
        // code still has two bytes. That reading is then discarded.
        byte missingByte = 0x37;
        // Used only in the Weight computation below.
        double f0 = 15383.72;

        try {
            dev.setSuccess(false);
            List<LoraDevAttrRecord> records = new ArrayList<LoraDevAttrRecord>();
            List<LorawanDecoderSensorAttributesDTO> loraSensorAttributesList = new ArrayList<LorawanDecoderSensorAttributesDTO>();
            dev.setRecords(records);

            // Every read uses absolute ByteBuffer.get(index), so the buffer position set by rewind
            // plays no part in decoding.
            ByteBuffer buffer = ByteBuffer.wrap(ByteUtils.hexString2ByteArray(hexStr));
            buffer.rewind();

            String udeviceid = sensor_device_id;

            dev.setUdeviceID(udeviceid);
            LoraDevice foundDev = CMDDescriptor.GetAttrDescriptor(udeviceid);
            System.out.println("UDeviceID:" + "    " + udeviceid);
            if (foundDev != null) {

                dev = foundDev;
                // Attaches the same records list to the found device. The derived-type lookups and
                // the final copy loop both read this list.
                dev.setRecords(records);
                AttrDescriptor descriptor = dev.getAttrDescriptor();
                if (descriptor != null) {
                    AttrDescriptor pointer = descriptor;
                    // Walks the descriptor linked list; the do-while assumes at least one
                    // descriptor, which the null check above guarantees.
                    do {
                        LoraDevAttrRecord record = new LoraDevAttrRecord();

                        record.setAttr(pointer.getAttr());
                        DataType dataType = pointer.getDataType();
                        String value = "";
                        long ival = 0;
                        // 1: read from the payload, 0: its flag bit is clear, 2: derived from earlier readings, 3: not derivable
                        int readingState = 1;
                        // Double.MIN_VALUE marks that no conversion formula set fval. The value is
                        // then emitted as the plain integer ival.
                        double fval = Double.MIN_VALUE;
                        ArrayList<Byte> adder = new ArrayList<Byte>();
                        boolean validAttribute = true;


                        if (dataType == DataType.Flag) {
                            // The flag word sits at fixed bytes 3 and 4 and does not move k. The
                            // first reading therefore stays at offset 5.
                            adder.add(buffer.get(3));
                            adder.add(buffer.get(4));
                        } else if ((dataType == DataType.LightIntensity) || (dataType == DataType.Force) || (dataType == DataType.Strain) || (dataType == DataType.Elongation) || (dataType == DataType.Weight) || (dataType == DataType.Frequency) || (dataType == DataType.VolumetricWaterContent) || (dataType == DataType.DielectricPermittivity) || (dataType == DataType.Precipitation) || (dataType == DataType.PositionB) || (dataType == DataType.PositionA)) {

                            // The light channels stay at -1 unless LightCH0 and LightCH1 were
                            // decoded earlier, so this runs for every derived type. Example:
                            // ch0=100 and ch1=20 give l1=round(67.2*1.5504)=104 and
                            // l2=round(41.8*1.5504)=65, so lux is 104. Negative results are
                            // clamped to 0.
                            if ((ch0 >= 0) && (ch1 >= 0)) {
                                double l1 = Math.round((ch0 - 1.64 * ch1) * 1.5504);
                                double l2 = Math.round((0.59 * ch0 - 0.86 * ch1) * 1.5504);

                                lux = (int) Double.max(Double.max(l1, l2), 0);
                                value = Long.toString(lux);
                            }
                            // For a derived type on a device without light channels, value starts
                            // null and only the type's own computation below can set it.
                            if ((ch0 < 0) && (ch1 < 0)) {
                                value = null;
                                validAttribute = false;
                            }
                            // Each derived value reads an earlier record at a fixed index of
                            // records, which holds only kept records. The attribute-name check
                            // confirms the expected input sits there, and otherwise the state
                            // becomes 3. An index past the end throws and is caught below with the
                            // same result.
                            try {

                                if (dataType == DataType.Frequency) {
                                    if (records.get(1).getAttr().equals("Interval") && (records.get(0).getAttr().equals("Counter"))) {
                                        // Divides the count by the interval. For example, Counter
                                        // "300" and Interval "10.00" give "30.00".
                                        fval = Integer.parseInt(records.get(0).getValue()) / Float.parseFloat(records.get(1).getValue());
                                        value = String.format(Locale.ROOT, "%.2f", fval);

                                    } else {
                                        readingState = 3;
                                    }
                                }


                                if (dataType == DataType.Weight) {

                                    // The chain Frequency, Weight, Force, Elongation, Strain
                                    // expects each input at records index 3, 4, 5 and 6 in turn.
                                    // Each result must therefore be kept and appended right after
                                    // its input for the next step to find it.
                                    if (records.get(3).getAttr().equals("Frequency")) {
                                        fval = Float.parseFloat(records.get(3).getValue());
                                        // The result is zero when the frequency equals f0, and it
                                        // grows with the difference of the squares of the two
                                        // frequencies.
                                        fval = (fval + f0) * (fval - f0);
                                        fval = fval * 46.4859 / 1E09;
                                        value = String.format(Locale.ROOT, "%.4f", fval);
                                    } else {
                                        readingState = 3;
                                    }

                                }
                                if (dataType == DataType.Elongation) {
                                    if (records.get(5).getAttr().equals("Force")) {
                                        // Gives -1.5 times the Force record. For example, Force
                                        // 2.0 gives "-3.0000".
                                        fval = -1 * (Float.parseFloat(records.get(5).getValue()) * 1.5);
                                        value = String.format(Locale.ROOT, "%.4f", fval);
                                    } else {
                                        readingState = 3;
                                    }
                                }
                                if (dataType == DataType.Strain) {
                                    if (records.get(6).getAttr().equals("Elongation")) {
                                        fval = Float.parseFloat(records.get(6).getValue());
                                        fval = fval / 0.066;
                                        value = String.format(Locale.ROOT, "%.2f", fval);
                                    } else {
                                        readingState = 3;
                                    }

                                }
                                if (dataType == DataType.Force) {
                                    if (records.get(4).getAttr().equals("Weight")) {
                                        fval = Float.parseFloat(records.get(4).getValue());
                                        fval = fval * 9.80670;
                                        value = String.format(Locale.ROOT, "%.4f", fval);
                                    } else {
                                        readingState = 3;
                                    }
                                }
                                if (dataType == DataType.VolumetricWaterContent) {
                                    if (records.get(0).getAttr().equals("VolumetricWaterContentRaw") || (records.get(0).getAttr().equals("DielectricPermittivity"))) {

                                        fval = Float.parseFloat(records.get(0).getValue());
                                        // This device uses a cubic polynomial on the raw or
                                        // permittivity value, and every other device uses the
                                        // linear mapping below.
                                        if (sensor_device_id.equals("DL_01_0B")) {
                                            fval = 0.0000043 * fval * fval * fval - 0.00055 * fval * fval + 0.0292 * fval - 0.053;
                                        } else {
                                            fval = fval * 0.0003879 - 0.6956;
                                        }

                                        value = String.format(Locale.ROOT, "%.4f", fval);
                                    } else {
                                        readingState = 3;
                                    }
                                }
                                if (dataType == DataType.DielectricPermittivity) {
                                    if (records.get(0).getAttr().equals("VolumetricWaterContentRaw")) {
                                        fval = Float.parseFloat(records.get(0).getValue());

                                        // The cubic result is squared on the next line, so this
                                        // value is never negative.
                                        fval = 2.887e-09 * fval * fval * fval - 2.08e-05 * fval * fval + 0.05276 * fval - 43.39;
                                        fval = fval * fval;
                                        value = String.format(Locale.ROOT, "%.4f", fval);
                                    } else {
                                        readingState = 3;
                                    }

                                }

                                if (dataType == DataType.Precipitation) {
                                    if (records.get(2).getAttr().equals("AccumulatedPrecipitation") && (records.get(3).getAttr().equals("AccumulatedPrecipitation_1"))) {

                                        fval = Float.parseFloat(records.get(2).getValue());
                                        // Joins a low 16-bit word with a high word scaled by
                                        // 65536. For example, 100 and 2 give 131172.00.
                                        fval = fval + (Float.parseFloat(records.get(3).getValue()) * 65536);
                                        value = String.format(Locale.ROOT, "%.2f", fval);
                                    } else {
                                        readingState = 3;
                                    }

                                }
                                if (dataType == DataType.PositionA) {
                                    if (records.get(0).getAttr().equals("DendrometerALSB") && (records.get(1).getAttr().equals("DendrometerAMSB"))) {
                                        fval = Float.parseFloat(records.get(0).getValue());

                                        fval = fval + (Float.parseFloat(records.get(1).getValue()) * 65536 * 1.0);

                                        // The 32-bit raw value is divided by 8388608 and offset by
                                        // -1, so a raw value of 8388608 maps to 0.000 and 12582912
                                        // maps to 10000.000.
                                        fval = ((fval / 8388608) - 1) * 20000;


                                        value = String.format(Locale.ROOT, "%.3f", fval);
                                    } else {
                                        readingState = 3;
                                    }
                                }

                                if (dataType == DataType.PositionB) {
                                    if (records.get(0).getAttr().equals("DendrometerALSB") && (records.get(1).getAttr().equals("DendrometerAMSB")) && (records.get(2).getAttr().equals("DendrometerBLSB")) && (records.get(3).getAttr().equals("DendrometerBMSB"))) {
                                        fval = Float.parseFloat(records.get(0).getValue());
                                        fval = fval + (Float.parseFloat(records.get(1).getValue()) * 65536);
                                        float fvalB = Float.parseFloat(records.get(2).getValue());
                                        fvalB = (float) (fvalB + Float.parseFloat(records.get(3).getValue()) * 65536 * 1.0);
                                        // Subtracts the combined B value from the combined A value
                                        // before scaling. A and B are built the same way, from
                                        // records 0 to 3.
                                        fval = fval - fvalB;

                                        fval = (fval / 8388608) * 20000;


                                        value = String.format(Locale.ROOT, "%.3f", fval);
                                    } else {
                                        readingState = 3;
                                    }
                                }
                            } catch (Exception e) {
                                value = null;
                                readingState = 3;
                                validAttribute = false;

                            }
                            // A derived attribute that got a value here is kept even if an earlier
                            // check marked it invalid. Its state of 2 then skips the raw-word
                            // conversion.
                            if (value != null) {
                                readingState = 2;
                                validAttribute = true;

                            }
                        } else {
                            // Expects flag to hold at least 16 characters. Bit t is read at index
                            // 15 - t, so t=0 is the rightmost character.
                            char c = flag.charAt(15 - t);

                            if (c == '1') {
                                if (readingsLeft[i] > 0) {
                                    // Consumes the next two payload bytes and advances k past
                                    // them. A clear bit leaves k alone, so readings that are not
                                    // sent take no payload space.
                                    adder.add(buffer.get(k++));
                                    adder.add(buffer.get(k++));
                                    readingsLeft[i]--;
                                }
                            }
                            if (c == '0') {
                                if (readingsLeft[i] > 0) {
                                    adder.add(missingByte);
                                    adder.add(missingByte);
                                    readingState = 0;
                                    readingsLeft[i]--;
                                }
                            }
                            // Once the current group's count reaches zero, the next attribute uses
                            // the next count and the next flag bit.
                            if (readingsLeft[i] == 0) {
                                i++;
                                t++;
                            }
                        }
                        byte[] result = new byte[adder.size()];
                        for (int p = 0; p < adder.size(); p++) {
                            result[p] = adder.get(p);
                        }
                        if ((readingState == 1) && (dataType != DataType.LightIntensity)) {
                            String resultHex = ByteUtils.byteArray2HexString(result);
                            // Four hex digits parse to an unsigned value from 0 to 65535. The Flag
                            // attribute also passes through here, and that ival is later turned
                            // into the bit string.
                            ival = Integer.parseInt(resultHex.trim(), 16);
                            if ((sensor_device_id.equals("DL_01_01")) || (sensor_device_id.equals("DL_01_0E")) || ((sensor_device_id.equals("DL_01_0F")))) {
                                if (dataType == DataType.TempSTwoByte) {
                                    // Example: ival 26214 gives 26214*175/65535 - 45, which is
                                    // about 25.0.
                                    fval = ((ival * 175.0) / 65535) - 45;
                                }
                                if (dataType == DataType.FourByte) {
                                    fval = (ival * 100.0) / 65535;
                                }
                                if (dataType == DataType.HumTwoByte) {
                                    fval = (ival * 100.0) / 65535;
                                }
                                if (dataType == DataType.Pressure) {
                                    fval = ival * 2L;
                                }

                                if (dataType == DataType.Byte) {
                                    // Offsetting by 32768 maps the unsigned word onto the signed
                                    // range -32768 to 32767.
                                    fval = ival - 32768;
                                }
                            }
                            if (sensor_device_id.equals("DL_01_02")) {
                                if (dataType == DataType.TempSTwoByte) {
                                    fval = ((ival * 175.72) / 65536) - 46.85;
                                }
                                if (dataType == DataType.HumTwoByte) {
                                    fval = ((ival * 125.0) / 65536) - 6;
                                }
                                if (dataType == DataType.HumSTwoByte) {
                                    fval = (ival - 5000) / 100.0;
                                }
                                if (dataType == DataType.Pressure) {
                                    fval = ival * 2L;
                                }
                                if ((dataType == DataType.Byte) || (dataType == DataType.TwoByte) || (dataType == DataType.STwoByte)) {
                                    fval = ival - 32768;
                                    if (dataType == DataType.STwoByte) {
                                        fval = fval / 100;
                                    }
                                }
                            }

                            if (sensor_device_id.equals("DL_01_04") || (sensor_device_id.equals("DL_01_05"))) {
                                int Pmin = 0, Pmax = 1;
                                if (sensor_device_id.equals("DL_01_04")) {
                                    Pmin = -1;
                                    Pmax = 10;
                                }
                                if (dataType == DataType.Byte) {
                                    // With Pmin -1 and Pmax 10, ival 16384 gives -1 and ival 49152
                                    // gives 10. Values between these map linearly.
                                    fval = (ival - 16384.0) / 32768 * (Pmax - Pmin) + Pmin;


                                }
                                if (dataType == DataType.TempSTwoByte) {
                                    fval = (ival - 384) / 320.0 - 50.0;

                                }
                            }

                            if (sensor_device_id.equals("DL_01_06")) {
                                int kp = 8192;
                                if (dataType == DataType.Byte) {
                                    fval = (ival - 32768.0) / kp;
                                }
                                if (dataType == DataType.TempSTwoByte) {
                                    fval = (ival - 32768.0) / 256;

                                }

                            }

                            if (sensor_device_id.equals("DL_01_07")) {
                                if ((dataType == DataType.Byte) || (dataType == DataType.SByte) || (dataType == DataType.STwoByte) || (dataType == DataType.TwoByte)) {
                                    fval = (ival - 32768) / 256.0;
                                    if (dataType == DataType.Byte) {
                                        fval = fval / 32;
                                    }

                                    if (dataType == DataType.STwoByte) {
                                        fval = fval / 4;

                                    }
                                }


                            }
                            if (sensor_device_id.equals("DL_01_08")) {
                                if (dataType == DataType.Height) {
                                    fval = ival - 32768;


                                }
                                if (dataType == DataType.TempSTwoByte) {
                                    fval = (ival - 32768) / 10.0;
                                }
                            }
                            if (sensor_device_id.equals("DL_01_09")) {
                                String s = pointer.getAttr();
                                if (s.contains("SoilMoistureDepthLevel")) {
                                    // A raw word of 0 gives -5 here and -327.68 in the temperature
                                    // formula. Both results are removed further down.
                                    fval = (ival - 2500) / 500.0;
                                }
                                if (s.contains("SoilTemperatureDepthLevel")) {
                                    fval = (ival - 32768) / 100.0;
                                }
                            }

                            if (sensor_device_id.equals("DL_01_0B")) {
                                if (dataType == DataType.Byte) {
                                    fval = ival / 50.0;
                                }
                                if (dataType == DataType.Float) {
                                    fval = (ival - 400) / 10.0;
                                }


                            }
                            if ((sensor_device_id.equals("DL_01_0C")) || (sensor_device_id.equals("DL_01_0A"))) {
                                if (dataType == DataType.Float) {
                                    fval = (ival - 32768) / 10.0;
                                }
                            }

                            if (sensor_device_id.equals("DL_01_10")) {
                                if (dataType == DataType.TempSTwoByte) {
                                    fval = (ival - 32768.0) / 16;
                                }
                            }

                            if (sensor_device_id.equals("DL_01_11") || (sensor_device_id.equals("DL_01_12"))) {
                                if ((dataType == DataType.HexString1) || (dataType == DataType.Count) || (dataType == DataType.TwoByte) || (dataType == DataType.HexString5)) {
                                    fval = ival - 32768;

                                }
                                if (dataType == DataType.SByte) {
                                    fval = (ival - 32768.0) / 1000;
                                }

                                if ((dataType == DataType.STwoByte) || (dataType == DataType.Pressure) || (dataType == DataType.SFourByte) || (dataType == DataType.Float) || (dataType == DataType.HexString7) || (dataType == DataType.HexString6)) {
                                    fval = (ival - 32768.0) / 100.0;
                                }
                                if ((dataType == DataType.FourByte) || (dataType == DataType.TempSTwoByte) || (dataType == DataType.FourByte) || (dataType == DataType.HexString2) || (dataType == DataType.HexString3) || (dataType == DataType.HexString4)) {
                                    fval = (ival - 32768.0) / 10.0;
                                }
                            }
                            if (sensor_device_id.equals("DL_01_13")) {
                                if ((dataType == DataType.TwoByte) || (dataType == DataType.STwoByte) || (dataType == DataType.SByte)) {
                                    fval = ival * 0.1;
                                }
                            }
                            if (sensor_device_id.equals("DL_01_14") || (sensor_device_id.equals("DL_01_15"))) {
                                if (dataType == DataType.HexString1) {
                                    fval = 3 * ((ival / 32768.0) - 1) * 5000;
                                }
                            }

                            if (sensor_device_id.equals("DL_01_16")) {
                                if ((dataType == DataType.TwoByte) || (dataType == DataType.STwoByte)) {
                                    fval = (ival - 1000) * 0.1;
                                }

                            }

                            if (sensor_device_id.equals("DL_01_17")) {
                                if (dataType == DataType.Float) {
                                    // Changes ival rather than fval, so the integer result is
                                    // emitted as is. Example: 2048 gives 2000.
                                    ival = ival * 1000 / 1024;
                                }
                            }
                            if (sensor_device_id.equals("DL_01_18")) {
                                if (!(dataType == DataType.Float)) {
                                    fval = (ival - 32768) * 0.01;
                                }
                            }
                            if (sensor_device_id.equals("DL_01_19")) {
                                if (dataType == DataType.TempSTwoByte) {
                                    fval = ((ival / 65536.0) * 175.72 - 46.85);
                                }
                                if (dataType == DataType.HumTwoByte) {
                                    fval = ((ival * 125.0) / 65536) - 6;
                                }
                                if (dataType == DataType.Pressure) {
                                    fval = ival * 2L;
                                }


                            }

                            // A descriptor factor other than 1.0 replaces any device-specific
                            // result set above with ival times that factor. For example, factor
                            // 0.1 and ival 250 give "25.00".
                            if (!(pointer.getActor() == 1.0f)) {
                                fval = ival * pointer.getActor();
                            }
                            if (fval != Double.MIN_VALUE) {
                                value = String.format(Locale.ROOT, "%.2f", fval);
                            } else {
                                value = ival + "";
                            }
                            if (dataType == DataType.LightCH0) {
                                // The channel value is kept only for the later LightIntensity
                                // computation and produces no record itself.
                                ch0 = Float.parseFloat(value);
                                value = null;
                                validAttribute = false;
                            }
                            if (dataType == DataType.LightCH1) {
                                ch1 = Float.parseFloat(value);
                                value = null;
                                validAttribute = false;
                            }


                        }
                        // Readings whose flag bit was clear were filled with placeholder bytes and
                        // are dropped here.
                        if (readingState == 0) {
                            value = null;
                            validAttribute = false;
                        }
                        if (dataType == DataType.Flag) {
                            // Stores the flag word as a bit string for the payload attributes that
                            // follow. The Flag attribute itself never becomes a record.
                            flag = ByteUtils.decToBinary(ival);
                            value = null;
                            validAttribute = false;
                        }
                        // These overrides change only the precision or presence of values that
                        // were already computed, and they run after the general two-decimal
                        // formatting.
                        if (value != null) {

                            if ((dataType == DataType.Byte) && (sensor_device_id.equals("DL_01_05") || (sensor_device_id.equals("DL_01_04")))) {
                                value = String.format(Locale.ROOT, "%.4f", fval);
                            }
                            if ((dataType == DataType.SByte) && ((sensor_device_id.equals("DL_01_0D")))) {
                                value = null;
                            }
                            if (((dataType == DataType.STwoByte) || (dataType == DataType.Byte)) && ((sensor_device_id.equals("DL_01_07"))) || ((dataType == DataType.Byte) && (sensor_device_id.equals("DL_01_06")))) {
                                value = String.format(Locale.ROOT, "%.4f", fval);
                            }
                            if ((dataType == DataType.Byte) && ((sensor_device_id.equals("DL_01_0D")))) {
                                // Example: ival 16384 gives "0.500000".
                                fval = (float) (ival / 32768.0);

                                value = String.format(Locale.ROOT, "%.6f", fval);
                            }

                        }

                        if (((fval == -5) || (fval == -327.68)) && (sensor_device_id.equals("DL_01_09"))) {
                            value = null;
                            validAttribute = false;
                        }
                        // A derived attribute with no string value falls back to the raw double
                        // text. LightIntensity is the exception.
                        if ((value == null) && (readingState == 2)) {
                            if (!(dataType == DataType.LightIntensity)) {
                                value = Double.toString(fval);
                                validAttribute = true;
                            }
                        }
                        // These readings were decoded, and they also advanced k, but they are
                        // never added as records.
                        if ((dataType == DataType.SByte) && ((sensor_device_id.equals("DL_01_01") || (sensor_device_id.equals("DL_01_02")) || (sensor_device_id.equals("DL_01_0D"))))) {
                            validAttribute = false;
                        }

                        if ((dataType == DataType.Byte) && (sensor_device_id.equals("DL_01_08"))) {
                            validAttribute = false;
                        }

                        if ((dataType == DataType.Float) && (sensor_device_id.equals("DL_01_18"))) {
                            // For this device's Float attribute, a zero word reads as in range and
                            // any other word reads as out of range.
                            if (ival == 0) {
                                value = "Measurement Okay";
                            } else {
                                value = "Measurement Out of Range";
                            }
                        }


                        // A non-null result from the descriptor's getValue replaces the computed
                        // value, and otherwise the computed value is stored.
                        String fvalue = pointer.getValue(value);

                        record.setValue(fvalue == null ? value : fvalue);


                        // These device and type pairs override the unit set in the descriptor.
                        if ((sensor_device_id.equals("DL_01_15")) && (dataType == DataType.HexString1)) {
                            record.setUnit("umol/m2/s");
                        } else if ((sensor_device_id.equals("DL_01_11")) && (dataType == DataType.Pressure)) {
                            record.setUnit("kPa");
                        } else if ((sensor_device_id.equals("DL_01_07")) && (dataType == DataType.STwoByte)) {
                            record.setUnit("mS/cm");
                        } else if ((sensor_device_id.equals("DL_01_07")) && (dataType == DataType.HexString1)) {
                            record.setUnit("umol/m2/s");
                        } else {
                            record.setUnit(pointer.getUnit());
                        }
                        record.setName(pointer.getName());

                        // Only kept records are appended, so the fixed indexes used by the derived
                        // types depend on which earlier attributes were kept.
                        if (validAttribute) {
                            records.add(record);
                        }

                        pointer = pointer.getNext();
                    } while (pointer != null);

                    dev.setSuccess(true);
                    if (dev.isSuccess()) {
                        for (int q = 0; q < records.size(); q++) {
                            LorawanDecoderSensorAttributesDTO loraSensorAttribute = new LorawanDecoderSensorAttributesDTO();
                            loraSensorAttribute.setName(records.get(q).getName());
                            loraSensorAttribute.setValue(records.get(q).getValue());
                            loraSensorAttribute.setUnit(records.get(q).getUnit());
                            // Each attribute is stamped with the clock time at which it is copied,
                            // not with a time taken from the payload.
                            loraSensorAttribute.setTimestamp(BigInteger.valueOf(System.currentTimeMillis()));
                            loraSensorAttribute.setLorawan_sensor_id(sensor_id);
                            loraSensorAttributesList.add(loraSensorAttribute);
                        }
                        loraSensorData.setLorawansensorattributes(loraSensorAttributesList);
                        return loraSensorData;
                    }
                }
            } else {
                System.out.println("dev is null");
                return null;
            }

        } catch (Exception ex) {
            // Any exception thrown by the decode loop is printed and turned into a null result.
            ex.printStackTrace();
            System.out.println("exception null");
            return null;
        }
        // Reached only when the descriptor chain is null. The DTO then has no attribute list set.
        return loraSensorData;
    }

}
