package io.welsario.lorawan.dto;

import java.util.List;

public class LorawanDecoderSensorDTO {

    private String id;
    private String sensor_device_id;
    private String sensor_type;
    private Boolean is_battery_low;
    private String manufacturer;
    private String lorawan_gateway_id;
    private List<LorawanDecoderSensorAttributesDTO> lorawansensorattributes;
    private String signal_strength;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSensor_device_id() {
        return sensor_device_id;
    }

    public void setSensor_device_id(String sensor_device_id) {
        this.sensor_device_id = sensor_device_id;
    }

    public String getSensor_type() {
        return sensor_type;
    }

    public void setSensor_type(String sensor_type) {
        this.sensor_type = sensor_type;
    }

    public Boolean getIs_battery_low() {
        return is_battery_low;
    }

    public void setIs_battery_low(Boolean is_battery_low) {
        this.is_battery_low = is_battery_low;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getLorawan_gateway_id() {
        return lorawan_gateway_id;
    }

    public void setLorawan_gateway_id(String lorawan_gateway_id) {
        this.lorawan_gateway_id = lorawan_gateway_id;
    }

    public List<LorawanDecoderSensorAttributesDTO> getLorawansensorattributes() {
        return lorawansensorattributes;
    }

    public void setLorawansensorattributes(List<LorawanDecoderSensorAttributesDTO> lorawansensorattributes) {
        this.lorawansensorattributes = lorawansensorattributes;
    }

    public String getSignal_strength() {
        return signal_strength;
    }

    public void setSignal_strength(String signal_strength) {
        this.signal_strength = signal_strength;
    }

    @Override
    public String toString() {
        return "LorawanSensorDTO [id=" + id + ", sensor_device_id=" + sensor_device_id + ", sensor_type=" + sensor_type
                + ", is_battery_low=" + is_battery_low + ", manufacturer=" + manufacturer + ", lorawan_gateway_id="
                + lorawan_gateway_id + ", lorawansensorattributes=" + lorawansensorattributes + ", signal_strength="
                + signal_strength + "]";
    }
}
