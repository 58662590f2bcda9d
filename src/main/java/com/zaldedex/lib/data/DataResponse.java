package com.zaldedex.lib.data;

/*
 * DataResponse
 * The result of one DataHandler request.
 * state follows DataHandler's STATE_ constants: 0 nothing, 1 waiting, 2 ready, 3 error.
 */
public class DataResponse {
	public int state = 0;
	public String info = "";
	public String dataString;
	public int dataInteger;
	public int[] dataIntegerArray;
	public double dataDouble;
	public double[] dataDoubleArray;
	public String[] dataStringArray;
	public boolean dataBoolean;
}
