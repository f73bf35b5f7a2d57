package io.welsario.lorawan.decoder;

public class LoraDevAttrRecord {
	private String devId;
	private String attr;
	private String value;
	private String time;
	private String name;
	private String ieeeEp;
	private String unit;
	private boolean lowerBattery;
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getAttr() {
		return attr;
	}
	public void setAttr(String attr) {
		this.attr = attr;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIeeeEp() {
		return ieeeEp;
	}
	public void setIeeeEp(String ieeeEp) {
		this.ieeeEp = ieeeEp;
	}
	public boolean isLowerBattery() {
		return lowerBattery;
	}
	public void setLowerBattery(boolean lowerBattery) {
		this.lowerBattery = lowerBattery;
	}
	
	

	@Override
	public String toString() {
		return "LoraDevAttrRecord [devId=" + devId + ", attr=" + attr + ", value=" + value + ", time=" + time
				+ ", name=" + name + ", ieeeEp=" + ieeeEp + ", unit=" + unit + ", lowerBattery=" + lowerBattery + "]";
	}
	
}
