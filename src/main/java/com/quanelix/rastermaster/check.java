/*
 * Validates licence key strings. check_license compares a type byte and an 8-byte checksum,
 * returning 0, 1 or 2. check_timeout reads a month and year from the key and returns -19 once that
 * date has passed.
 */
package com.quanelix.rastermaster;

import java.util.Date;

public class check 
{

public static int check_license(String key, byte license)
{
	byte[] data = new byte[10];
	byte[] licky = new byte[35];
	int i, total;

	// The key must hold at least 34 characters or getBytes throws; each character keeps only its
	// low byte.
	key.getBytes(0, 34, licky, 0);
	for(i = 0 ; i < 8; i++)
		data[i] = licky[i + 20];
	if (licky[19] != data[0] || data[0] != license)
		return 0;

	total = (17 + ((data[0]+1) ^ 0xff) 
			+ ((data[1]+2) ^ 0xff) 
			+ ((data[2]+3) ^ 0xff)
			+ ((data[3]+4) ^ 0xff)
			+ ((data[4]+5) ^ 0xff)
			+ ((data[5]+6) ^ 0xff)
			+ ((data[6]+7) ^ 0xff)
			+ ((data[7]+8) ^ 0xff)
			);
	total = total & 0xff;
	if (total == 0)
		return 1;
	if (total == 1)
		return 2;
	return 0;
}

public static int check_timeout(String key)
{
    java.util.Date timeNow = new java.util.Date();
    byte[] licky = new byte[35];
    int month, year,
        nowMonth, nowYear;

    key.getBytes(0, 34, licky, 0);
    // Characters 28-29 hold the month and 30-33 the year counted from 1999.
    month = Integer.parseInt(new String(licky, 0, 28, 2));
    year = Integer.parseInt(new String(licky, 0, 30, 4)) + 1999;

    nowYear = timeNow.getYear() + 1900;	
    nowMonth = timeNow.getMonth() + 1;
    int nowDay = timeNow.getDate();

    // Expiry begins the month after the encoded one.
    if ((nowMonth > month && nowYear == year) || nowYear > year)
        return -19;
    else
        return 0;
}

}//end class
