package io.welsario.lorawan.decoder;

import java.util.ArrayList;
import java.util.List;

public class LoraDevice {
	private List<LoraDevAttrRecord> records;
	private String udeviceID;
	private boolean success;
	private String modelID;
	private AttrDescriptor attrDescriptor;

	public LoraDevice() {
		records = new ArrayList<LoraDevAttrRecord>();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUdeviceID() {
		return udeviceID;
	}

	public void setUdeviceID(String udeviceID) {
		this.udeviceID = udeviceID;
	}

	public List<LoraDevAttrRecord> getRecords() {
		return records;
	}

	public void setRecords(List<LoraDevAttrRecord> records) {
		this.records = records;
	}

	public String getModelID() {
		return modelID;
	}

	public void setModelID(String modelID) {
		this.modelID = modelID;
	}

	public AttrDescriptor getAttrDescriptor() {
		return attrDescriptor;
	}

	public void setAttrDescriptor(AttrDescriptor attrDescriptor) {
		this.attrDescriptor = attrDescriptor;
	}

	@Override
	public String toString() {
		return "LoraDevice [records=" + records + ", udeviceID=" + udeviceID + ", success=" + success + ", modelID="
				+ modelID + ", attrDescriptor=" + attrDescriptor + "]";
	}


	
}
