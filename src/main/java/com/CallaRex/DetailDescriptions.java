/*
 * Holds string amenity attributes that Gson fills from JSON. Most keys contain spaces and are
 * mapped to fields with @SerializedName, while TVs and VIP bind by field name. Each field is read
 * and written only through its plain getter and setter, and no value is checked or converted.
 */
package com.CallaRex;

import com.google.gson.annotations.SerializedName;

public class DetailDescriptions {
	/**
	 * The annotation gives the JSON key, so renaming a field here leaves its binding unchanged.
	 * Removing the annotation makes Gson use the field name instead, which breaks any key that
	 * contains a space.
	 */
	@SerializedName("Arcade Games")
	private String ArcadeGames;
	
	@SerializedName("Dance Floors")
	private String DanceFloors;
	
	@SerializedName("Dress Code")
	private String DressCode;
	
	@SerializedName("Outdoor Area")
	private String OutdoorArea;
	
	@SerializedName("Parking Lot")
	private String ParkingLot;
	
	/**
	 * TVs and VIP have no annotation, so they bind only to JSON keys spelled exactly "TVs" and
	 * "VIP".
	 */
	private String TVs;
	
	private String VIP;
	
	@SerializedName("Water View")
	private String WaterView;
	
	@SerializedName("Valet Parking")
	private String ValetParking;
	
	@SerializedName("Coat Check")
	private String CoatCheck;
	
	@SerializedName("Resident DJs")
	private String ResidentDJs;
	
	public String getArcadeGames() {
		return ArcadeGames;
	}
	public void setArcadeGames(String arcadeGames) {
		ArcadeGames = arcadeGames;
	}
	public String getDanceFloors() {
		return DanceFloors;
	}
	public void setDanceFloors(String danceFloors) {
		DanceFloors = danceFloors;
	}
	public String getDressCode() {
		return DressCode;
	}
	public void setDressCode(String dressCode) {
		DressCode = dressCode;
	}
	public String getOutdoorArea() {
		return OutdoorArea;
	}
	public void setOutdoorArea(String outdoorArea) {
		OutdoorArea = outdoorArea;
	}
	public String getParkingLot() {
		return ParkingLot;
	}
	public void setParkingLot(String parkingLot) {
		ParkingLot = parkingLot;
	}
	public String getTVs() {
		return TVs;
	}
	public void setTVs(String tVs) {
		TVs = tVs;
	}
	public String getVIP() {
		return VIP;
	}
	public void setVIP(String vIP) {
		VIP = vIP;
	}
	public String getWaterView() {
		return WaterView;
	}
	public void setWaterView(String waterView) {
		WaterView = waterView;
	}
	public String getValetParking() {
		return ValetParking;
	}
	public void setValetParking(String valetParking) {
		ValetParking = valetParking;
	}
	public String getCoatCheck() {
		return CoatCheck;
	}
	public void setCoatCheck(String coatCheck) {
		CoatCheck = coatCheck;
	}
	public String getResidentDJs() {
		return ResidentDJs;
	}
	public void setResidentDJs(String residentDJs) {
		ResidentDJs = residentDJs;
	}
	
}
