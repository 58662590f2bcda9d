package com.jalrilor.wordbrain;

public class GamePoints {


	/*	
	1	1	2	2	3	3	4	4	5	5	6	6	7	7	8	8	9	9  10  10  11  11  12 12	13  13
	A	A	B	B	C	C	D	D	E	E	F	F	G 	G	H	H	I	I	J	J	K	K	L	L	M	M
	14  14  15  15  16  16  17  17  18  18  19  19  20  20  21  21  22  22  23  23  24  24  25 25  26  26
	N	N	O	O	P	P	Q	Q	R	R	S	S	T	T	U	U	V	V	W	W	X	X	Y	Y	Z	Z 
	*/


	final static byte[] valueOfLetters = {1,2,2,1,1,2,2,1,1,4,3,1,2,1,1,2,4,1,1,1,1,3,2,4,2,4};



	public GamePoints() {
	}


	public int getPoints(String word) {
		int tmpVal = 0;
		for (int i = 0; i < word.length(); i++) {
			try {
				tmpVal += valueOfLetters[word.toUpperCase().charAt(i) - 65];
			} catch (ArrayIndexOutOfBoundsException x) {
				// characters outside A-Z score nothing
			}
		}
		if (word.length() > 0) {
			// Length bonus of length minus 3, counting skipped characters too: "WORDS" scores 6
			// plus 2, and two-letter words lose 1.
			tmpVal += (word.length() - 3);
		}
		return tmpVal;
	}


}
