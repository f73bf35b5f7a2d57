package io.welsario.lorawan.decoder;

import io.welsario.lorawan.enums.DataType;

import java.util.HashMap;
import java.util.Iterator;

public class AttrDescriptor {
	private String name="";
	private String unit="";
	private String attr="";
	private DataType dataType;
	private float actor=1;
	private HashMap<String, String> values;
	private AttrDescriptor next;
	private AttrDescriptor first=null;

	public AttrDescriptor() {
		this.values = new HashMap<String, String>();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttr() {
		return attr;
	}

	public AttrDescriptor setAttr(String attr) {
		this.attr = attr;
		return this;
	}

	public DataType getDataType() {
		return dataType;
	}

	public AttrDescriptor setDataType(DataType dataType) {
		this.dataType = dataType;
		return this;
	}
	
	public AttrDescriptor addValue(String key, String value) {
		this.values.put(key, value);
		return this;
	}
	
	public String getValue(String key) {
		return this.values.get(key);
	}

	public AttrDescriptor getNext() {
		return next;
	}

	// Appends a copy of the given descriptor and links it to the head of this chain
	public AttrDescriptor setNext(AttrDescriptor next) {
		next=next.start();
		this.next = next;
		next.first = (this.first==null)?this:this.first;
		return next;
	}

	public float getActor() {
		return actor;
	}

	public AttrDescriptor setActor(float actor) {
		this.actor = actor;
		return this;
	}

	public AttrDescriptor end() {
		return this.first;
	}
	public void setFirst(AttrDescriptor first) {
		this.first=first;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	// Returns a copy of this descriptor without its next link
	public AttrDescriptor start(){
		AttrDescriptor newattr=new AttrDescriptor();
		newattr.setActor(actor);
		newattr.setAttr(attr);
		newattr.setName(name);
		newattr.setUnit(unit);
		newattr.setDataType(dataType);
		newattr.setFirst(first);
		Iterator<String> iter=this.values.keySet().iterator();
		String key=null;
		while(iter.hasNext()){
			key=iter.next();
			newattr.addValue(key, this.getValue(key));
		}
		return newattr;
	}

	@Override
	public String toString() {
		return "AttrDescriptor [name=" + name + ", unit=" + unit + ", attr=" + attr + ", dataType=" + dataType
				+ ", actor=" + actor + ", values=" + values + "]";
	}

}
