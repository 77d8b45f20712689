/*
 * Holds string attributes that Gson fills from JSON. Three keys contain spaces, so they are mapped
 * to fields with @SerializedName; the other keys bind by field name.
 */
package com.CallaRex;

import com.google.gson.annotations.SerializedName;

 public class Descriptions {
  
  @SerializedName("Arcade Games")
  private String arcadeGames;
  
  public String getArcadeGames() {
	return arcadeGames;
}


public void setArcadeGames(String arcadeGames) {
	this.arcadeGames = arcadeGames;
}


public String getGlutenFree() {
	return glutenFree;
}


public void setGlutenFree(String glutenFree) {
	this.glutenFree = glutenFree;
}


public String getParking() {
	return Parking;
}


public void setParking(String parking) {
	Parking = parking;
}


public String getPrivateEvents() {
	return privateEvents;
}


public void setPrivateEvents(String privateEvents) {
	this.privateEvents = privateEvents;
}


public String getTakeout() {
	return Takeout;
}


public void setTakeout(String takeout) {
	Takeout = takeout;
}


public String getTVs() {
	return TVs;
}


public void setTVs(String tVs) {
	TVs = tVs;
}


/**
 * Gson ignores where a field sits in the class, so declaring these fields after the accessors
 * changes nothing about how they bind.
 */
@SerializedName("Gluten Free")
  private String glutenFree;
  
  private String Parking;
  
  @SerializedName("Private Events")
  private String privateEvents;
  
  
  private String Takeout;
  
  private String TVs;
}
