package io.welsario.lorawan.dto;

import java.math.BigInteger;

public class LorawanDecoderSensorAttributesDTO {

    private String name;
    private String value;
    private String user_data_value;
    private String unit;
    private BigInteger timestamp;
    private String condition_type;
    private String possible_values;
    private String lorawan_sensor_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUser_data_value() {
        return user_data_value;
    }

    public void setUser_data_value(String user_data_value) {
        this.user_data_value = user_data_value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigInteger getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(BigInteger timestamp) {
        this.timestamp = timestamp;
    }

    public String getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(String condition_type) {
        this.condition_type = condition_type;
    }

    public String getPossible_values() {
        return possible_values;
    }

    public void setPossible_values(String possible_values) {
        this.possible_values = possible_values;
    }

    public String getLorawan_sensor_id() {
        return lorawan_sensor_id;
    }

    public void setLorawan_sensor_id(String lorawan_sensor_id) {
        this.lorawan_sensor_id = lorawan_sensor_id;
    }

    public LorawanDecoderSensorAttributesDTO() {
    }

    public LorawanDecoderSensorAttributesDTO(String name, String unit, String condition_type, String possible_values) {
        this.name = name;
        this.unit = unit;
        this.condition_type = condition_type;
        this.possible_values = possible_values;
    }

    @Override
    public String toString() {
        return "LorawanSensorAttributesDTO [name=" + name + ", value=" + value + ", user_data_value=" + user_data_value
                + ", unit=" + unit + ", timestamp=" + timestamp + ", condition_type=" + condition_type
                + ", possible_values=" + possible_values + ", lorawan_sensor_id=" + lorawan_sensor_id + "]";
    }
}
