/*
 * Holds the outcome of one parking-space data call and is sent to the handler as Message.obj by
 * DataWorkThread.
 */
package com.wellato.cpsapp.data;

import com.wellato.cpsapp.struct.PSOwner;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.ParkingSpaceLot;

import java.util.List;

public class Result{
	/**
	 * Starts false with errCode -1, so an untouched Result reads as a failure.
	 */
	public Boolean r = false;
	public Integer errCode = -1;
	public String errMsg = "";
	public Long lPSID = 0L;
	public Long lPSLotID = 0L;
	public ParkingSpace ps = null;
	public List<ParkingSpace> lsPS = null;
	public List<ParkingSpaceLot> lsPSLot = null;
	public PSOwner psOwner = null;
}
